/*
 * Login delivers a CurrentUser while logout delivers a plain User, so the two events give
 * implementations different types.
 */
package cn.telvebex.gamecommunity.callback;

import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;

/**
 * 自定义用户登录：用户登录、登出时通知游戏
 */
public interface ILogin {

    void userLoggedIn(CurrentUser user);

    void userLoggedOut(User user);
}
