/*
 * Shown when a battle is lost, this yes/no dialog either pays through billing item 7 to revive the
 * hero with restocked props and bonus experience, or gives up, restoring health and sending the
 * player back to town.
 */
package com.dalsalix.game.dkiii.ui;

import cn.telvebex.gamebilling.api.GameInterface;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.DKIII;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameRecord;

public class BattleLostPane extends GameDialog {

	private BattleManager manager;

	public BattleLostPane(BattleManager manager) {
		super(DKIII.getText("MESSAGE.lost_dialog"), OPTION_YES_NO);
		this.manager=manager;
	}

	public void acceptNotify() {
		DKIII.doBilling(7, new GameInterface.BillingCallback() {

			@Override
			public void onBillingSuccess() {
				// changeProps takes a change, so adding 10 minus the current count tops prop 0 up
				// to 10; e.g. holding 3 adds 7.
				GameRecord.changeProps(0, 10 - GameRecord.getPropsCount(0));
				// Experience goes to the live hero when the current screen is a SceneManager,
				// otherwise straight to the saved status; either way the maximum is added twice.
				if (JDisplay.getCurrent() instanceof SceneManager) {
					SceneManager sm = (SceneManager) JDisplay.getCurrent();
					for (int i = 0; i < 2; i++)
						sm.getHero().changeExp(GameRecord.getStatus().getMaxExp());
				} else
					for (int i = 0; i < 2; i++)
						GameRecord.getStatus().changeExp(GameRecord.getStatus().getMaxExp());
				manager.getHero().fireUnitRevive();
				dispose();
			}
			
			@Override
			public void onUserOperCancel() {
			}
			
			@Override
			public void onBillingFail() {
			}
		});
	}

	public void cancelNotify() {
		GameRecord.getStatus().resetHelth();
		JDisplay.setCurrent(TownManager.createFromWorld());
	}
}
