/*
 * Tutorial scene that walks the player through movement, attack, skill, level-up, menu and a short
 * fight as a linear state machine held in state. changeState sets the step and runs its entry
 * work; updateComponent polls the hero's action and key input each tick to decide when a step is
 * done, while dialog close callbacks, createSystemMenu and a timer drive the other moves. The last
 * step spawns monsters, and onMonsterRemoved leaves for an interlude once all are gone. On-screen
 * touch keys are hit-tested against fixed circles, fired through triggerKey and painted with a
 * one-frame pressed look.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.CreateMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.ChatDialog;
import com.dalsalix.game.dkiii.ui.SceneMapPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;

public class TuitionManager extends SceneManager
{
    /**
     * Step ids, in the order the tutorial runs through them; STATE_TEACH_TEST is left when the
     * intro dialog closes.
     */
    public final static byte STATE_TEACH_TEST=0x00;
    public final static byte STATE_CONTROL_TEST=0x01;
    public final static byte STATE_ATTACK_TEST=0x02;
    public final static byte STATE_SKILL_TEST=0x03;
    public final static byte STATE_LEVEL_TEST=0x04;
    public final static byte STATE_MENU_TEST=0x05;
    public final static byte STATE_EXPLAIN_TEST=0x06;
    public final static byte STATE_KILL_TEST=0x07;
    
    private int state;
    /**
     * Set once an attack action is seen in the attack step; the step ends when the hero is back to
     * standing after it.
     */
    private boolean attacked;
    /**
     * Set when the job's skill action is seen, or by NUM0 at control count 5; once set, the skill
     * step ends as soon as the hero stands.
     */
    private boolean skillUsed;
    private boolean menuOpened;
    
    /**
     * Absolute time in milliseconds at which the explain step gives way to the kill step.
     */
    private long waitTime;
    /**
     * Monsters still alive in the kill step; reaching zero ends the scene.
     */
    private int monsterCount;
    /**
     * Movement direction being taught: 0 up, 1 down, 2 left, 3 right.
     */
    private int controlDir;
    /**
     * Ticks in which the current direction key was typed while the hero moves; reaching 16 moves
     * on to the next direction.
     */
    private int controlState;
    
    private boolean hasEnter;
    
    /**
     * One flag per touch key, set when touched and cleared after one painted frame so the pressed
     * image shows once.
     */
    private boolean[] keyPressed=new boolean[7];
    
    public TuitionManager()
    {
        state=STATE_TEACH_TEST;
        // Intro dialog; its close callback is what moves the tutorial out of the teach step into
        // the control step.
        addPopups(new ChatDialog(DKIII.getText("TUITION.dialog0"),
        		GameData.instance.heroName[GameRecord.getJob()],ChatDialog.LEFT,-1)
        {
        	public void removeNotify()
        	{
        		super.removeNotify();
        		changeState(STATE_CONTROL_TEST);
        	}
        });
    }
    
    public void onCreate() throws Exception
    {
        super.onCreate();
        getStage().getCamera().setTarget(getHero());
        JDisplay.getInstance().setMusic(4);
    }
    
    private final static int[] WS={0,14,7,21};
    private final static int[] AS={0,9,18,9};
    /**
     * Spawns four monsters (ids 4, 4, 4, 6) around the stage's horizontal centre, each at a
     * quarter of its max health, for example 400 becomes 100. Each is wrapped in CreateMonster
     * before joining the sprite layer, and monsterCount is set to the spawn count so
     * onMonsterRemoved can detect the last one.
     */
    private void cMonster()
    {
        byte[] id={4,4,4,6};
        monsterCount=id.length;
        for(int i=0;i<monsterCount;i++)
        {
            // x is half the stage width plus an offset drawn between -200 and 200.
            int xx=(getStageWidth()>>1)+JMath.random(-200, 200);
            int yy=JMath.random(136)+286;
            MonsterUnit unit=MonsterUnit.createMoster(this, id[i], 1, xx, 0, yy);
            unit.setCurrentHelth(unit.getMaxHelth()>>2);
            CreateMonster cm=new CreateMonster(this,unit);
            getSpriteLayer().add(cm);
        }
    }
    
    protected void updateComponent()
    {
        super.updateComponent();
        switch(state)
        {
            case STATE_CONTROL_TEST:
            {
                // Only ticks where the hero's action is move are counted.
                if(getHero().getAction()!=BattleUnit.ACTION_MOVE)
                    return;
                if(controlState<16)
                {
                    switch(controlDir)
                    {
                        case 0:
                        {
                            if(JDisplay.getInstance().checkKeyTyped(JConstant.UP))
                                controlState++;
                            break;
                        }
                        case 1:
                        {
                            if(JDisplay.getInstance().checkKeyTyped(JConstant.DOWN))
                                controlState++;
                            break;
                        }
                        case 2:
                        {
                            if(JDisplay.getInstance().checkKeyTyped(JConstant.LEFT))
                                controlState++;
                            break;
                        }
                        case 3:
                        {
                            if(JDisplay.getInstance().checkKeyTyped(JConstant.RIGHT))
                                controlState++;
                            break;
                        }
                    }
                }
                else if(controlDir<3)
                {
                    // After 16 counts the next direction starts from zero; once right (3) is done,
                    // the attack step starts. The tick that switches direction counts no key.
                    controlDir++;
                    controlState=0;
                }
                else
                {
                    changeState(STATE_ATTACK_TEST);
                }
                break;
            }
            case STATE_ATTACK_TEST:
            {
                if(attacked)
                {
                    // Advances only after the attack has been seen and the hero is back in the
                    // stand action.
                    if(getHero().getAction()==BattleUnit.ACTION_STAND)
                    {
                        changeState(STATE_SKILL_TEST);
                    }
                }
                else if(getHero().getAction()==BattleUnit.ACTION_ATTACK)
                    attacked=true;
                break;
            }
            case STATE_SKILL_TEST:
            {
                getHero().resetMana();
                if(skillUsed)
                {
                    if(getHero().getAction()==BattleUnit.ACTION_STAND)
                    {
                        changeState(STATE_LEVEL_TEST);
                    }
                }
                else
                {
                    // Action id that counts as using the learned skill, chosen by job: 0 gives 7,
                    // 1 gives 5, 2 gives 4, 3 gives 6; any other job leaves -1.
                    int a=-1;
                    switch(GameRecord.getJob())
                    {
                        case 0:a=7;break;
                        case 1:a=5;break;
                        case 2:a=4;break;
                        case 3:a=6;break;
                    }
                    if(getHero().getAction()==a)
                        skillUsed=true;
                }
                break;
            }
            case STATE_MENU_TEST:
            {
                if(menuOpened)
                {
                    // Entering the explain step starts its 2000 ms timer, then the second dialog
                    // is shown.
                    changeState(STATE_EXPLAIN_TEST);
                    addChild(new ChatDialog(DKIII.getText("TUITION.dialog2"),
                    		GameData.instance.heroName[GameRecord.getJob()],ChatDialog.LEFT,-1));
                }
                break;
            }
            case STATE_EXPLAIN_TEST:
            {
                if(System.currentTimeMillis()>=waitTime)
                    changeState(STATE_KILL_TEST);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Sets the step and runs its entry work; steps without a case here only change state. The
     * level step's dialog close callback calls back in here to reach the menu step.
     */
    public void changeState(int newState)
    {
        state=newState;
        switch(state)
        {
            case STATE_LEVEL_TEST:
            {
                String s=DKIII.getText("TUITION.dialog1");
                ChatDialog chat=new ChatDialog(s,
                        GameData.instance.heroName[GameRecord.getJob()],ChatDialog.LEFT,-1){
                    public void removeNotify()
                    {
                        super.removeNotify();
                        changeState(STATE_MENU_TEST);
                    }
                };
                addChild(chat);
                // Grants experience equal to the status's max exp value.
                getHero().changeExp(GameRecord.getStatus().getMaxExp());
                break;
            }
            case STATE_SKILL_TEST:
            {
                // Learns skill 0 and sets shortcut slot 0 to it, so touch key 1 fires it during
                // the skill step.
                GameRecord.getStatus().getSkill(0).learn();
                GameRecord.setShortcutIndex(0,0);
                break;
            }
            case STATE_KILL_TEST:
            {
                cMonster();
                break;
            }
            case STATE_EXPLAIN_TEST:
            {
                // The explain step lasts 2000 ms, checked in updateComponent.
                waitTime=System.currentTimeMillis()+2000;
                break;
            }
        }
    }
    
    /**
     * Hero death leaves the tutorial for the cover screen.
     */
    public void onHeroDeath(HeroUnit h)
    {
        JDisplay.setCurrent(new CoverManager());
    }
    
    public boolean onKeyPressed(int key)
    {
        switch(state)
        {
            case STATE_CONTROL_TEST:
            {
                // NUM0 pressed when the control count is exactly 5 pre-sets skillUsed, so the
                // later skill step ends as soon as the hero stands.
                if(key==JConstant.NUM0&&controlState==5)
                    skillUsed=true;
                break;
            }
        }
        return super.onKeyPressed(key);
    }
    
	/**
	 * Centres of the seven touch keys in screen pixels: attack, four skill slots, healing item and
	 * map.
	 */
	private static final int[][] KEY_LOC=new int[][]{
		{712,395},
		{750,284},
		{662,292},
		{600,355},
		{593,431},
		{457,431},
		{355,431},
	};
    /**
     * Hit radius per key; the attack key's 80 is larger than the 64 of the others.
     */
    private static final double KEY_SIZE[]={80,64,64,64,64,64,64};
    // Triggers the first on-screen key whose circle contains the point.
    private boolean checkKeyTouch(float x,float y)
    {
    	for(int i=0;i<KEY_LOC.length;i++)
    	{
    		float dx=Math.abs(KEY_LOC[i][0]-x);
    		float dy=Math.abs(KEY_LOC[i][1]-y);
    		// Inclusive distance test: a touch at (712, 475) lies exactly 80 from the attack key's
    		// centre and still hits it.
    		double d=Math.sqrt(dx*dx+dy*dy);
    		if(d<=KEY_SIZE[i])
    		{
    			triggerKey(i);
    			keyPressed[i]=true;
    			clearSofttouch();
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Maps key index to action: 0 searches when possible, else attacks; 1 to 4 fire the skill in
     * shortcut slots 0 to 3 when the hero can attack; 5 uses a health item; 6 opens the map popup.
     */
    private void triggerKey(int i)
    {
		switch(i)
		{
			case 0:
			{
				boolean done=false;
				// A successful search consumes the press, so the hero does not also attack.
				if(canSearchFuction())
					done=searchFuction();
				if(done)
					return;
				fireHeroAttack();
				
			}
				break;
			case 1:
				if(canHeroAttack())
		            getHero().fireActionSkill(GameRecord.getShortcutIndex(0));
				break;
			case 2:
				if(canHeroAttack())
		            getHero().fireActionSkill(GameRecord.getShortcutIndex(1));
				break;
			case 3:
				if(canHeroAttack())
		            getHero().fireActionSkill(GameRecord.getShortcutIndex(2));
				break;
			case 4:
				if(canHeroAttack())
		            getHero().fireActionSkill(GameRecord.getShortcutIndex(3));
				break;
			case 5:
				getHero().useRegainHelth();
				break;
			case 6:
				addPopups(new SceneMapPane(this));
				break;
		}
    }
    
    /**
     * Drags are hit-tested too, so sliding onto a key fires it; the first point on a key ends the
     * scan and the event is not passed on.
     */
    public boolean onTouchDragged(PointF[] points)
    {
		for(int i=0;i<points.length;i++)
		{
			if(checkKeyTouch(points[i].x,points[i].y))
				return true;
		}
    	return super.onTouchDragged(points);
    }
    
    /**
     * Same test as for drags; only presses that miss every key reach the base handler.
     */
    public boolean onTouchPressed(PointF[] points)
    {
		for(int i=0;i<points.length;i++)
		{
			if(checkKeyTouch(points[i].x,points[i].y))
				return true;
		}
    	return super.onTouchPressed(points);
    }
    
    public void paintTouchKey(JGraphics g)
    {
        super.paintTouchKey(g);
        int bx=KEY_BX;
        int by=KEY_BY;
        // During the control step, an arrow hint 64 pixels from the pad centre points at the
        // direction to press, hidden while that key is typed.
        if(state==STATE_CONTROL_TEST)
        {
            switch(controlDir)
            {
                case 0:
                {
                    if(!JDisplay.getInstance().checkKeyTyped(JConstant.UP))
                        g.drawImage(UIResource.get().keyArrow[0], bx, by-64, JGraphics.HCENTER|JGraphics.VCENTER);
                    break;
                }
                case 1:
                {
                    if(!JDisplay.getInstance().checkKeyTyped(JConstant.DOWN))
                        g.drawImage(UIResource.get().keyArrow[1], bx, by+64, JGraphics.HCENTER|JGraphics.VCENTER);
                    break;
                }
                case 2:
                {
                    if(!JDisplay.getInstance().checkKeyTyped(JConstant.LEFT))
                        g.drawImage(UIResource.get().keyArrow[2], bx-64, by, JGraphics.HCENTER|JGraphics.VCENTER);
                    break;
                }
                case 3:
                {
                    if(!JDisplay.getInstance().checkKeyTyped(JConstant.RIGHT))
                        g.drawImage(UIResource.get().keyArrow[3], bx+64, by, JGraphics.HCENTER|JGraphics.VCENTER);
                    break;
                }
            }
        }
        
        g.drawImage(UIResource.get().keyAttack, KEY_LOC[0][0], KEY_LOC[0][1], JGraphics.HCENTER|JGraphics.VCENTER);
		// Pressed flags are cleared after painting, giving one frame of pressed look per trigger.
		if(keyPressed[0])
		{
			UIResource.paintUIImage(g, UIResource.get().keyFucb, KEY_LOC[0][0], KEY_LOC[0][1],
					JGraphics.HCENTER|JGraphics.VCENTER);
			keyPressed[0]=false;
		}else{
			UIResource.paintUIImage(g, UIResource.get().keyFucb, KEY_LOC[0][0], KEY_LOC[0][1],
					JGraphics.HCENTER|JGraphics.VCENTER);
		}

	    for(int i=1;i<5;i++)
	    {
            int shortcut=GameRecord.getShortcutIndex(i-1);
            // A slot with a negative shortcut gets no skill icon; otherwise the icon is drawn with
            // ready set only when current mana covers the skill's use mana.
            if(shortcut>=0)
            {
                boolean ready=GameRecord.getStatus().getCurrentMana()>=GameRecord.getStatus()
                	.getSkill(shortcut).getUseMana();
                int id=GameRecord.getStatus().getSkill(shortcut).getID();
                PlayerSkill.paintIconb(g, id, KEY_LOC[i][0],
                		KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER, ready);
            }
	    	g.drawImage(UIResource.get().skill_shortcut[i-1],
	    			KEY_LOC[i][0] + 28,
	    			KEY_LOC[i][1] + 28, JGraphics.HCENTER|JGraphics.VCENTER);
			if(keyPressed[i])
			{
				UIResource.paintUIImage(g, UIResource.get().keySkillb,
						KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
				keyPressed[i] = false;
			}else{
				UIResource.paintUIImage(g, UIResource.get().keySkill,
						KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
			}
	    }
    	
		g.drawImage(UIResource.get().propsHelthb,
				KEY_LOC[5][0] + 28,
				KEY_LOC[5][1] + 28,
				JGraphics.HCENTER|JGraphics.VCENTER);
		// Count of item 0, drawn at the same +28 offset as the skill slot labels.
		UIResource.paintNumber(g, 0, String.valueOf(GameRecord.getPropsCount(0)),
				KEY_LOC[5][0] + 28,
				KEY_LOC[5][1] + 28,
				JGraphics.HCENTER|JGraphics.VCENTER);
		
    	g.drawImage(UIResource.get().propsHelth, KEY_LOC[5][0], KEY_LOC[5][1],
				JGraphics.HCENTER|JGraphics.VCENTER);
    
    	g.drawImage(UIResource.get().propsMap, KEY_LOC[6][0], KEY_LOC[6][1],
				JGraphics.HCENTER|JGraphics.VCENTER);
    	
        for(int i=5;i<7;i++)
        {
	    	if(keyPressed[i])
			{
				UIResource.paintUIImage(g, UIResource.get().keyPropsb,
						KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
				keyPressed[i] = false;
			}else
			{
				UIResource.paintUIImage(g, UIResource.get().keyProps,
						KEY_LOC[i][0], KEY_LOC[i][1], JGraphics.HCENTER|JGraphics.VCENTER);
			}
        }
    }
    
    /**
     * Opening the system menu in the menu step is what completes it; the flag is read on the next
     * updateComponent tick.
     */
    public JComponent createSystemMenu()
    {
        switch(state)
        {
            case STATE_MENU_TEST:
            {
                menuOpened=true;
                break;
            }
        }
        return super.createSystemMenu();
    }
    
    public void paintForeground(JGraphics g)
    {
        Paint p=JGraphics.createTextPaint();
        p.setTextSize(24);
        String s;
        String[] str;
        int h;
        switch(state)
        {
            case STATE_CONTROL_TEST:
            {
            	s=DKIII.getText("TUITION.info0");
                str=JMath.split(s,JDisplay.getWidth()-32);
                // Banner height is 24 per wrapped line plus 16, so three lines give an 88-pixel
                // dim strip from y 80, with text starting at y 88.
                h=str.length*24+16;
                UIResource.paintDimBackground(g, 0, 80, JDisplay.getWidth(),h);
                for(int i=0;i<str.length;i++)
                    g.drawString(str[i], JDisplay.getWidth()>>1, 88+i*24,
                    		JGraphics.TOP|JGraphics.HCENTER, p);
                break;
            }
            case STATE_ATTACK_TEST:
            {
            	s=DKIII.getText("TUITION.info1");
                str=JMath.split(s,JDisplay.getWidth()-32);
                h=str.length*24+16;
                UIResource.paintDimBackground(g, 0, 80, JDisplay.getWidth(),h);
                for(int i=0;i<str.length;i++)
                    g.drawString(str[i], JDisplay.getWidth()>>1, 88+i*24,
                    		JGraphics.TOP|JGraphics.HCENTER, p);
                break;
            }
            case STATE_SKILL_TEST:
            {
            	s=DKIII.getText("TUITION.info2");
                str=JMath.split(s,JDisplay.getWidth()-32);
                h=str.length*24+16;
                UIResource.paintDimBackground(g, 0, 80, JDisplay.getWidth(),h);
                for(int i=0;i<str.length;i++)
                    g.drawString(str[i], JDisplay.getWidth()>>1, 88+i*24,
                    		JGraphics.TOP|JGraphics.HCENTER, p);
                break;
            }
            case STATE_MENU_TEST:
            {
            	s=DKIII.getText("TUITION.info3");
                str=JMath.split(s,JDisplay.getWidth()-32);
                h=str.length*24+16;
                UIResource.paintDimBackground(g, 0, 80, JDisplay.getWidth(),h);
                for(int i=0;i<str.length;i++)
                    g.drawString(str[i], JDisplay.getWidth()>>1, 88+i*24,
                    		JGraphics.TOP|JGraphics.HCENTER, p);
                break;
            }
        }
        // The base foreground is painted after the banner, so it draws on top.
        super.paintForeground(g);
    }
    
    public SceneInfo createInfo()
    {
        return new BattleInfo(this);
    }
    
    /**
     * The cast relies on createInfo returning a BattleInfo.
     */
    public void onMonsterHited(MonsterUnit m)
    {
        ((BattleInfo)getInfo()).refreshHitMonsters(m);
    }
    
    public void onStageCreated(SceneStage ss)
    {
        super.onStageCreated(ss);
        getHero().setLocationNoCheck(JDisplay.getWidth()>>1, 0, getHero().getZ());
        getHero().setMinHelth(1);
        ss.getCamera().setTarget(null);
        ss.getCamera().setViewLocation(0,0);
    }
    
    /**
     * Never reports completion; this class leaves the scene from onMonsterRemoved and onHeroDeath.
     */
    public boolean isSceneCompleted()
    {
        return false;
    }
    
    public JAnimationView createStageAnimation(String file,byte mark,int x,int y,int action,int direction)
    {
    	// Door arrow and CJ_men animations get null instead of being built by the base.
    	if(file.equals("door_arrow"))
    		return null;
    	if(file.equals("CJ_men"))
    		return null;
        return super.createStageAnimation(file,mark,x,y,action,direction);
    }
    
    protected SceneStage createFirstStage()
    {
        return new SceneStage(this,"SL_1");
    }
    
    public void onMonsterRemoved(MonsterUnit m)
    {
        super.onMonsterRemoved(m);
        monsterCount--;
        // Last monster gone: jobs 0 and 1 go to interlude 3, other jobs to 29.
        if(monsterCount<=0)
        {
        	if(GameRecord.getJob()<2)
        		JDisplay.setCurrent(new InterludeManager(3,false));
        	else
        		JDisplay.setCurrent(new InterludeManager(29,false));
        }
    }
    
    /**
     * Overrides the base drop handling with nothing.
     */
    public void onMonsterDrop(MonsterUnit m)
    {
        
    }
}
