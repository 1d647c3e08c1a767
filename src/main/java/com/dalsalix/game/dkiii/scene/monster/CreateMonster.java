/*
 * A spawn effect placed at a monster's position. On frame 1 it hands the monster to the manager,
 * unless the scene is already completed, in which case the monster never enters.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

public class CreateMonster extends BattleEffect {
    private MonsterUnit monster;

    public CreateMonster(SceneManager manager, MonsterUnit m) {
        super(manager, BattleEffect.COMMON_CREATE_MONSTER, m.getX(), m.getY(), m.getZ());
        monster = m;
    }


    public void onSequenceChanged(int last, int seq) {
        if (seq == 1 && !getManager().isSceneCompleted()) {
            getManager().onMonsterCreated(monster);
        }
    }


}
