/*
 * Has one method with no arguments; the game puts all of its own challenge setup inside it.
 */
package cn.telvebex.gamecommunity.callback;

/**
 * 挑战代理：游戏实现它，接受挑战时由社区调用以开始挑战
 */
public interface IChallenge {

    void challenge();
}
