/*
 * Battle sprite that runs an action state machine (stand, move, hit, attack), walks toward a
 * destination point a step per tick, applies jump and slide motion, and ticks down timed control
 * debuffs (stun, slow, freeze) and keyed damage debuffs. update() either counts down the death
 * blink or runs the parent update followed by updateDebuff; updateSprite dispatches the current
 * action, then jump, then slide, and starts death once health is zero on the ground with no slide
 * left. A negative y means airborne, and y 0 is the floor. Health and mana changes clamp to their
 * range before reaching setCurrentHelth and setCurrentMana.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JPoint3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.debuff.UnitDebuff;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BattleUnit  extends SceneSprite {
	
	
	public static final int ACTION_ATTACK = 3;
	
	public static final int ACTION_HIT = 2;
	
	public static final int ACTION_MOVE = 1;
	
	public static final int ACTION_STAND = 0;
	
	public static final int CONTROL_FREEZE = 2;
	
	public static final int CONTROL_SIZE = 3;
	
	public static final int CONTROL_SLOW = 1;
	
	public static final int CONTROL_STUN = 0;
	
	/**
	 * Damage debuffs keyed by UnitDebuff.getKey(); created in install and nulled in distroy, so
	 * every user checks for null.
	 */
	private Hashtable damageDebuffs;
	
	/**
	 * Ticks left in the death blink; set from getDeathDuration and counted down by updateDeath.
	 */
	private int deathDuration;
	
	private boolean deathing;
	
	/**
	 * Walk target on the ground plane; the unit is idle when its position equals this point.
	 */
	private int destX;
	
	private int destZ;
	
	/**
	 * Number of extra hit animation cycles to stay in ACTION_HIT before standing again.
	 */
	private int hitStiff;
	
	/**
	 * Vertical speed: subtracted from y each airborne tick and decremented, so positive values
	 * rise and later values fall.
	 */
	private int jumpAccele;
	
	/**
	 * Signed slide speed along slideAngle, losing 1 per tick while grounded.
	 */
	private int slideAccele;
	
	private int slideAngle;
	
	private int xSpeed;
	
	private int zSpeed;
	
	/**
	 * Remaining ticks per control debuff, indexed by the CONTROL_ constants; zero means inactive.
	 */
	private int[] controlDebufflTime;
	
	/**
	 * Lazily created icons for active control debuffs, same indexing as controlDebufflTime.
	 */
	private JAnimationView[] controlDebuffView;
	
	public BattleUnit(SceneManager manager,String file,int x,int y,int z) {
		super(manager,file, x, y, z);
		this.setBodySize(16, 48, 6);
		this.destX = x;
		this.destZ = z;
		this.xSpeed = 6;
		this.zSpeed = 4;
		this.setPaintShandow(true);
		this.controlDebufflTime = new int[CONTROL_SIZE];
		this.controlDebuffView = new JAnimationView[CONTROL_SIZE];
	}
	
	public boolean isDirectionChangable()
	{
		boolean changable = false;
		switch( getAction() )
		{
		case ACTION_STAND:
		case ACTION_MOVE:
			changable = true;
			break;
		}
		return changable; 
	}
	
	public void install()
	{
		super.install();
		this.damageDebuffs = new Hashtable();
	}
	
	public void distroy()
	{
		super.distroy();
		this.clearDebuff();
		this.damageDebuffs = null;
	}
	
	/**
	 * Overwrites any remaining time instead of adding to it; subclasses can refuse through
	 * isControlDebuffable.
	 */
	public void fireUnitControlDebuff( int index , int time )
	{
		if( isControlDebuffable(index) )
		{
			this.controlDebufflTime[index] = time;
		}
	}
	
	public boolean checkDebuff( String key )
	{
		if( this.damageDebuffs != null )
		{
			for( Enumeration e = this.damageDebuffs.elements() ; e.hasMoreElements() ; )
			{
				if( ((UnitDebuff)e.nextElement()).getKey().equals(key) )
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public void removeDebuff(String key)
	{
		((UnitDebuff)this.damageDebuffs.get(key)).dispose();
		this.damageDebuffs.remove(key);
	}
	
	public void clearDebuff()
	{
		if( this.damageDebuffs != null )
		{
			for( Enumeration e = this.damageDebuffs.elements() ; e.hasMoreElements() ; )
			{
				((UnitDebuff)e.nextElement()).dispose();
			}
			this.damageDebuffs.clear();
		}
	}
	
	/**
	 * Runs once per live tick: control timers fall by 1 and stop at 0, and damage debuffs whose
	 * update() returns true are disposed and dropped.
	 */
	protected void updateDebuff()
	{
		for( int i = 0 ; i < CONTROL_SIZE ; i++ )
		{
			this.controlDebufflTime[i] = JMath.max(0, this.controlDebufflTime[i]-1);
		}
		if( this.damageDebuffs != null )
		{
			for( Enumeration e = this.damageDebuffs.elements() ; e.hasMoreElements() ; )
			{
				UnitDebuff d = (UnitDebuff)e.nextElement();
				if( d.update() )
				{
					d.dispose();
					this.damageDebuffs.remove( d.getKey() );
				}
			}
		}
	}
	
	
	
	public boolean isControlDebuffable(int index)
	{
		return true;
	}
	
	
	/**
	 * A new debuff replaces and disposes one already stored under the same key, so each key holds
	 * at most one debuff.
	 */
	public void putDamageDebuff( UnitDebuff d )
	{
		if( this.damageDebuffs != null )
		{
			UnitDebuff cd = (UnitDebuff)this.damageDebuffs.get( d.getKey() );
			if( cd != null )
			{
				this.damageDebuffs.remove(cd);
				cd.dispose();
			}
			this.damageDebuffs.put( d.getKey() , d );
		}
	}
	
	/**
	 * While dying, the parent update and debuff ticks are skipped, so only the death countdown
	 * advances.
	 */
	public void update()
	{
		if( this.deathing )
		{
			this.updateDeath();
		}
		else
		{
			super.update();
			this.updateDebuff();
		}
	}
	
	protected JAnimationView createControlDebuffView(int i)
	{
		JAnimationView view = null;
		switch( i )
		{
		case CONTROL_FREEZE:
			view = new JAnimationView( BattleEffect.getFile(BattleEffect.COMMON_STUN) , 0 , -this.getBodyHeight() , 0 );
			break;
		case CONTROL_SLOW:
			view = new JAnimationView( BattleEffect.getFile(BattleEffect.COMMON_STUN) , 0 , -this.getBodyHeight() , 0 );
			break;
		case CONTROL_STUN:
			view = new JAnimationView( BattleEffect.getFile(BattleEffect.COMMON_STUN) , 0 , -this.getBodyHeight() , 0 );
			break;
		}
		
		return view;
	}
	
	protected void paintControlDebuff( JGraphics g , JCamera c )
	{
		for( int i = 0 ; i < CONTROL_SIZE ; i++ )
		{
			this.paintControlDebuff(g, c, i);
		}
	}
	
	/**
	 * The icon exists only while its timer runs: it is built and installed on the first painted
	 * tick and destroyed once the timer reaches 0.
	 */
	protected void paintControlDebuff( JGraphics g , JCamera c , int i )
	{
		if( this.controlDebufflTime[i] > 0 )
		{
			if( this.controlDebuffView[i] == null )
			{
				this.controlDebuffView[i] = createControlDebuffView(i);
				this.controlDebuffView[i].install();
			}
			if( this.controlDebuffView[i] != null )
			{
				this.controlDebuffView[i].update();
				this.controlDebuffView[i].paint(g, c);
			}
		}
		else if( this.controlDebuffView[i] != null )
		{
			this.controlDebuffView[i].distroy();
			this.controlDebuffView[i]= null;
		}
	}
	
	public void paintEffect(JGraphics g,JCamera c)
	{
		super.paintEffect(g, c);
		this.paintControlDebuff(g, c);
	}
	
	public void paint(JGraphics g, JCamera c)
	{
		if( this.deathing )
		{
			// Blinks during death: with 32 ticks the sprite is drawn on odd counts only, every
			// other frame.
			if( this.deathDuration % 2 == 1 )
			{
				super.paint(g, c);
			}
		}
		else
		{
			super.paint(g, c);
		}
		
	}
	
	public JPoint3D getRandomHitLocation3D()
	{
		int hw = (this.getBodyWidth()>>1);
		int hh = (this.getBodyHeight()>>1);
		return new JPoint3D(this.getX() + JMath.random( -16 , 16 ) , this.getY() - hh+JMath.random(-8,8)   , this.getZ()+1 );
	}
	
	
	public boolean isSpriteCollideable()
	{
		return !this.deathing;
	}
	
	public void setDestLocation( int destX , int destZ )
	{
		this.destX = destX;
		this.destZ = destZ;
	}
	
	/**
	 * Under freeze the requested position is ignored: x and z stay put and y drops to the floor.
	 */
	public void setLocation( int x , int y , int z )
	{
		if( this.controlDebufflTime[CONTROL_FREEZE] > 0 )
		{
			super.setLocation(this.getX(), 0, this.getZ());
		}
		else
		{
			int ox = this.getX();
			int oz = this.getZ();
			if( this.getManager() != null )
			{
				// Collision probe is a 48x24 box centred on the old position; adding 12 or 24 to
				// checkMoveable's result turns the box edge back into a centre coordinate.
				int sx = ox-24;
				int sz = oz-12;
				int sw = 48;
				int sh = 24;
				int rx = JMath.abs(ox-x);
				int rz = JMath.abs(oz-z);
				// direction codes: 0 = +x, 1 = +z, 2 = -x, 3 = -z
				if( rz != 0 )
				{
					if( z < oz )
					{
						z = this.getManager().checkMoveable(sx, sz, sw, sh, rz, 3)+12;
					}
					else
					{
						z = this.getManager().checkMoveable(sx, sz, sw, sh, rz, 1)+12;
					}
				}
				if( rx != 0 )
				{
					if( x < ox )
					{
						x = this.getManager().checkMoveable(sx, sz, sw, sh, rx, 2)+24;
					}
					else
					{
						x = this.getManager().checkMoveable(sx, sz, sw, sh, rx, 0)+24;
					}
				}
				// Only x is clamped to the stage, keeping the 24-pixel half-width inside [24,
				// stageWidth-24].
				if( x < 24 )
				{
					x = 24;
				}
				if( x > this.getManager().getStageWidth()-24 )
				{
					x = this.getManager().getStageWidth()-24;
				}
				
				
			}
			super.setLocation(x, y, z);
		}
	}
	
	
	
	public void moveDestLocation( int dx , int dz )
	{
		setDestLocation( this.destX+dx , this.destZ+dz);
	}
	
	
	public void clearDestLocation()
	{
		this.destX = this.getX();
		this.destZ = this.getZ();
	}
	
	public int getXSpeed()
	{
		// Slow halves speed but keeps at least 1, e.g. 6 becomes 3 and 1 stays 1.
		return this.controlDebufflTime[CONTROL_SLOW] > 0 ? Math.max(1, this.xSpeed>>1) : this.xSpeed;
	}
	
	public int getZSpeed()
	{
		return this.controlDebufflTime[CONTROL_SLOW] > 0 ? Math.max(1, this.zSpeed>>1) : this.zSpeed;
	}
	
	public void setXSpeed( int xSpeed )
	{
		this.xSpeed = xSpeed;
	}
	
	
	public void setZSpeed( int zSpeed)
	{
		this.zSpeed = zSpeed;
	}
	
	public int getSlideAccele()
	{
		return slideAccele;
	}
	
	public int getSlideAngle()
	{
		return slideAngle;
	}
	
	public int getJumpAccele()
	{
		return jumpAccele;
	}
	
	public void fireUnitSlide( int accele , int angle )
	{
		this.slideAccele = accele;
		this.slideAngle = angle;
	}
	
	public void fireHitSlide( int accele , int angle )
	{
		if( isHitSlideable() )
		{
			fireUnitSlide( accele , angle );
		}
	}
	
	/**
	 * Launch from the ground puffs smoke; a positive value lifts y to -1 first so
	 * processUnitJump's airborne check takes effect on the next tick.
	 */
	public void fireUnidJump( int accele )
	{
		if( accele != 0 )
		{
			if( this.getY() >= 0 )
			{
				this.getManager().addSprite( new BattleEffect( this.getManager() , BattleEffect.COMMON_RUN_SMOCK , this.getX() , 0 , this.getZ() ) );
			}
			if( accele > 0 )
			{
				this.moveLocation( 0 , -1 , 0 );
			}
			this.jumpAccele = accele;
		}
	}
	
	public void resetJump()
	{
		this.jumpAccele = 0;
		this.setLocation( this.getX() , 0 , this.getZ() );
	}
	
	public void resetSlide()
	{
		this.slideAccele = 0;
	}
	
	/**
	 * Death is delayed until the unit has landed and its slide has stopped.
	 */
	public void updateSprite()
	{
		super.updateSprite();
		updateAction();
		if( isUnitJumpable() )
		{
			processUnitJump();
		}
		if( isUnitSlideable() )
		{
			processUnitSlide();
		}
		if( this.getCurrentHelth() <= 0 && this.slideAccele == 0 && this.getY() >= 0 )
		{
			this.fireUnitDead();
		}
	}
	
	/**
	 * Example: from y -1 with jumpAccele 3, y goes -4, -6, -7, -7, -6 and so on back to 0, clamped
	 * so it never passes the floor.
	 */
	public void processUnitJump()
	{
		if( this.getY() < 0 )
		{
			this.setLocation(this.getX(), JMath.min(this.getY()-this.jumpAccele, 0), this.getZ() );
			this.jumpAccele--;
		}
		// A hit unit landing fast enough (jumpAccele at -6 or below) bounces once more with speed
		// 3, and any slide is halved but kept nonzero: 5 becomes 2, -5 becomes -3, 1 stays 1.
		if( this.getY() >= 0 && this.getAction() == ACTION_HIT && this.jumpAccele <= -6 )
		{
			this.getManager().addSprite( new BattleEffect( this.getManager() , BattleEffect.COMMON_RUN_SMOCK , this.getX() , 0 , this.getZ() ) );
			this.jumpAccele = 3;
			this.moveLocation( 0 , -1 , 0 );
			if( this.slideAccele != 0 )
			{
				if( this.slideAccele > 0 )
				{
					this.slideAccele = JMath.max(1,this.slideAccele>>1);
				}
				else
				{
					this.slideAccele = JMath.min(-1,this.slideAccele>>1);
				}
			}
		}
	}
	
	public void processUnitSlide()
	{
		if( this.slideAccele != 0 )
		{
			// The trig product is shifted right by 10 (divided by 1024) to get the per-tick pixel
			// offset on each axis.
			int ax = this.slideAccele * JMath.cos(this.slideAngle) >> 10;
			int az = this.slideAccele * JMath.sin(this.slideAngle) >> 10;
			this.moveLocation( ax , 0 , az );
			// Sliding resets the walk target so the unit does not walk back to its old target
			// afterwards.
			this.clearDestLocation();
			// Friction applies only on the ground, so an airborne slide keeps its speed.
			if( this.getY() >= 0 )
			{
				if( this.slideAccele > 0 )
				{
					this.slideAccele--;
				}
				else
				{
					this.slideAccele++;
				}
			}
		}
	}
	public void fireActionStand()
	{
		this.setAction(ACTION_STAND);
	}
	
	public void fireActionMove( byte dir )
	{
		if( isUnitMoveable() )
		{
			fireMoveDest( dir , getXSpeed() , getZSpeed() , true );
			if( this.getAction() != ACTION_MOVE )
			{
				this.setAction(ACTION_MOVE);
			}
		}
	}
	
	/**
	 * Directions follow setLocation's codes; z moves need no facing. With checkDir, pressing a
	 * horizontal direction while facing the other way only turns the unit on that call, and it
	 * moves on the next one.
	 */
	public void fireMoveDest( int dir , int xs , int zs , boolean checkDir )
	{
		switch ( dir ) 
		{
		case 3:
			this.setDestLocation( this.destX , this.getZ()-zs);
			break;
		case 2:
			if( checkDir )
			{
				if( this.getDirection() == 2 )
				{
					this.setDestLocation( this.getX()-xs , this.destZ );
				} 
			}
			else
			{
				this.setDestLocation( this.getX()-xs , this.destZ );
			}
			if( this.getDirection() != 2 )
			{
				this.setDirection( 2 );
			}
			break;
		case 0:
			if( checkDir )
			{
				if( this.getDirection() == 0 )
				{
					this.setDestLocation( this.getX()+xs , this.destZ );
				}
			}
			else
			{
				this.setDestLocation( this.getX()+xs , this.destZ );
			}
			if( this.getDirection() != 0 )
			{
				this.setDirection( 0 );
			}
			
			
			break;
		case 1:
			this.setDestLocation( this.destX , this.getZ()+zs);
			
			break;
		}
	}
	
	/**
	 * Stun or freeze blocks movement; otherwise only standing or moving units may move.
	 */
	public boolean isUnitMoveable()
	{
		boolean moveable = false;
		if( this.controlDebufflTime[CONTROL_STUN] <= 0 && this.controlDebufflTime[CONTROL_FREEZE] <= 0 )
		{
			switch( getAction() )
			{
			case ACTION_STAND:
			case ACTION_MOVE:
				moveable = true;
				break;
			}
		}
		return moveable;
	}
	/**
	 * Unlike movement, freeze does not block attacks; only stun does.
	 */
	public boolean isUnitAttackable()
	{
		boolean attackable = false;
		if( this.controlDebufflTime[CONTROL_STUN] <= 0 )
		{
			switch( getAction() )
			{
			case ACTION_STAND:
			case ACTION_MOVE:
				attackable = true;
				break;
			}
		}
		return attackable;
	}
	
	public boolean isUnitSlideable()
	{
		return true;
	}
	
	public boolean isUnitJumpable()
	{
		return true;
	}
	
	public boolean isUnitHitable()
	{
		return true;
	}
	
	public boolean isHitSlideable()
	{
		return true;
	}
	
	public boolean isHitJumpable()
	{
		return true;
	}
	
	public int getElementDamage(SceneSprite dest)
	{
		return 0;
	}
	
	public void fireActionHit()
	{
		if( this.isUnitHitable() )
		{
			this.setAction(ACTION_HIT);
		}
	}
	
	public void fireActionAttack()
	{
		if( this.isUnitAttackable() )
		{
			this.setAction(ACTION_ATTACK);
		}
	}
	
	/**
	 * Health stays as it is; the unit plays the hit action while the blink countdown runs and then
	 * hides.
	 */
	public void fireUnitDead()
	{
		this.setAction(ACTION_HIT);
		this.deathing = true;
		this.deathDuration = this.getDeathDuration();
		this.clearDebuff();
	}
	
	public int getDeathDuration()
	{
		return 32;
	}
	
	/**
	 * Clears the death flag and restores full health and mana.
	 */
	public void fireUnitRevive()
	{
		this.deathing = false;
		this.clearDebuff();
		this.resetHelth();
		this.resetMana();
		this.setAction(ACTION_STAND);
	}
	
	public boolean isDeathing()
	{
		return this.deathing;
	}
	
	protected void updateDeath()
	{
		if( this.deathDuration > 0 )
		{
			this.deathDuration--;
		}
		else
		{
			this.setVisible(false);
		}
	}
	
	protected void updateAction()
	{
		switch ( this.getAction() )
		{
		case ACTION_STAND:
			updateActionStand();
			break;
		case ACTION_MOVE:
			updateActionMove();
			break;
		case ACTION_HIT:
			updateActionHit();
			break;
		case ACTION_ATTACK:
			updateActionAttack();
			break;
		}
	}
	
	protected void updateActionStand()
	{
		int ox = this.getX();
		int oz = this.getZ();
		if( ox != this.destX || oz != this.destZ )
		{
			this.setAction( ACTION_MOVE );
		}
	}
	
	protected  void updateActionMove()
	{
		int ox = this.getX();
		int oz = this.getZ();
		if( ox == this.destX && oz == this.destZ  )
		{
			this.setAction( ACTION_STAND );
		}
		else
		{
			updateMoveDest();
		}
	}
	
	/**
	 * Each call moves at most one speed step per axis without overshooting: x 100 toward 90 at
	 * speed 6 gives 94, then 90.
	 */
	public void updateMoveDest()
	{
		int ox = this.getX();
		int oz = this.getZ();
		if( ox == this.destX &&  oz == this.destZ  )
		{
			if( this.getAction() == ACTION_MOVE )
			{
				this.setAction( ACTION_STAND );
			}
		}
		else
		{
			if( this.getAction() == ACTION_STAND )
			{
				this.setAction( ACTION_MOVE );
			}
			if( ox != this.destX )
			{
				if( ox > this.destX )
				{
					this.setDirection(2);
					this.setLocation(JMath.max(this.destX, ox-getXSpeed()), this.getY(), this.getZ());
				}
				else
				{
					this.setDirection(0);
					this.setLocation(JMath.min(this.destX, ox+getXSpeed()), this.getY(), this.getZ());
				}
				
			}
			if( oz != this.destZ )
			{
				if( oz > this.destZ )
				{
					this.setLocation(this.getX(), this.getY(), JMath.max(this.destZ, oz-getZSpeed()) );
				}
				else
				{
					this.setLocation(this.getX(), this.getY(), JMath.min(this.destZ, oz+getZSpeed()) );
				}
				
			}
			
			// blocked: stop trying to reach the destination
			if( this.getX() == ox && this.getZ() == oz )
			{
				this.destX = ox;
				this.destZ = oz;
			}
		}
	}
	
	protected void updateActionHit()
	{
		
	}
	
	protected void updateActionAttack()
	{
		
	}
	
	/**
	 * Hit recovery runs only when grounded and not sliding: each completed hit cycle spends one
	 * hitStiff, and at zero the unit stands unless still stunned.
	 */
	public void updateActionCompleted( int action )
	{
		switch ( action )
		{
		case ACTION_STAND:
		case ACTION_MOVE:
			this.setSequence(0);
			break;
		case ACTION_HIT:
			if( this.getY() >= 0 && this.slideAccele == 0 )
			{
				if( this.hitStiff <= 0 )
				{
					if( this.controlDebufflTime[CONTROL_STUN] <= 0 )
					{
						this.setAction(ACTION_STAND);
					}
				}
				else
				{
					this.hitStiff--;
				}
			}
			break;
		default :
			super.updateActionCompleted(action);
			break;
		}
	}
	
	
	public boolean isActionChangable(int action)
	{
		return this.getAction() != action;
	}
	
	public boolean isLoopAction(int action)
	{
		return false;
	}
	
	
	/**
	 * Zero or negative values are ignored, so an existing stiffness is never lowered by them.
	 */
	public void fireHitStiff( int stiff )
	{
		if( stiff > 0 )
		{
			if( this.isHitStiffable() )
			{
				this.hitStiff=stiff;
			}
		}
	}
	
	public void fireHitJump( int jump )
	{
		if( this.isHitJumpable() )
		{
			fireUnidJump( jump );
		}
		
	}
	
	public void fireHitDamage( int damage )
	{
		damageHelth(damage);
	}
	
	public boolean isHitStiffable()
	{
		return true;
	}
	
	public boolean isHitDamageable()
	{
		return true;
	}
	public void setCurrentHelth( int helth )
	{
		
	}

	public void setCurrentMana( int mana )
	{
		
	}
	
	/**
	 * Clamps the sum to getMaxHelth before storing.
	 */
	public void recoverHelth( int helth )
	{
		setCurrentHelth( JMath.min( getMaxHelth() , getCurrentHelth()+helth ) );
	}
	
	public void damageHelth( int helth )
	{
		setCurrentHelth( JMath.max( 0 , getCurrentHelth()-helth ) );
	}
	
	public void resetHelth()
	{
		setCurrentHelth( getMaxHelth() );
	}
	
	public void recoverMana( int mana )
	{
		setCurrentMana( JMath.min( getMaxMana() , getCurrentMana()+mana ) );
	}
	
	public void damageMana( int mana )
	{
		setCurrentMana( JMath.max( 0 , getCurrentMana()-mana ) );
	}
	
	public void resetMana()
	{
		setCurrentMana( getMaxMana() );
	}
	
	public int getDestX()
	{
		return this.destX;
	}
	
	public int getDestZ()
	{
		return this.destZ;
	}
	
	public void onSpriteDodged( SceneSprite src )
	{
		JPoint3D p3 = this.getRandomHitLocation3D();
		getManager().addForeground( BattleDamage.createMiss(p3.x, p3.y-32, p3.z));
	}
	
	
	/**
	 * Health is lowered before popups; the number shows 32 pixels above a random point on the
	 * body, and a negative effect id spawns no effect.
	 */
	public void onSpriteHited( SceneSprite src , int effect , int damage , boolean strike )
	{
		damageHelth(damage);
		JPoint3D p3 = this.getRandomHitLocation3D();
		if(damage>0)
		{
			if( strike )
			{
				getManager().addForeground( BattleDamage.createStrike( String.valueOf(damage), p3.x, p3.y-32, p3.z) );
			}
			else
			{
				getManager().addForeground( BattleDamage.createNumber( String.valueOf(damage), p3.x, p3.y-32, p3.z) );
			}
		}
		
		if( effect >= 0 )
		{
			this.getManager().addEffect( new BattleEffect( this.getManager() , (byte)effect  , p3.x  , p3.y , p3.z  ) );
		}
	}
	
	/**
	 * Teleports also retarget, so the unit does not walk back to where it came from.
	 */
	public void setLocationNoCheck( int x , int y , int z )
	{
		super.setLocationNoCheck(x, y, z);
		this.clearDestLocation();
	}
	
	public boolean isNeedMove()
	{
		return this.getX() != this.destX || this.getZ() != this.destZ;
	}
	
	/**
	 * Random offset within 32 of the unit, clamped to [48, stageWidth-48].
	 */
	public int getSummonX()
	{
		int px = this.getX()+JMath.random(-32,32);
		if( px < 48 )
		{
			px = 48 ;
		}
		if( px > this.getManager().getStageWidth()-48 )
		{
			px = this.getManager().getStageWidth()-48;
		}
		return px;
	}
	/**
	 * Z is clamped to the range 294..414.
	 */
	public int getSummonZ()
	{
		int pz = this.getZ();
		if( pz < 294 )
		{
			pz = 294;
		}
		if( pz > 414 )
		{
			pz = 414 ;
		}
		return pz;
	}
	
	public Vector copyUnitTarget()
	{
		return this.flitAttackTarget(this.getBodyCollide());
	}
	
	public void setLevel( int level )
	{
		
	}
	
	public void onSubordinateRemoved( SceneSprite pet )
	{
		
	}

}
