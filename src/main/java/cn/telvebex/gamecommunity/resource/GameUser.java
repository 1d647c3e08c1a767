/*
 * Loads a page of participants for a challenge and defines how each participant record maps into a
 * GameUser. getSituations posts the challenge id and paging values to
 * challenge/challenge_situation and hands the callback the page's users with its page count and
 * current page. getResourceClass registers attributes keyed by the response field names; they
 * write directly into the private fields that the getters and setters also expose.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class GameUser extends Resource {

    private String mUserId;
    private String mName;
    private String mProfilePictureUrl;
    private long mScore;
    private int mRank;
    private int mUploadNum;
    private String mUploadDate;

    public GameUser() {
    }

    /**
     * pageNo and pageSize are sent as decimal strings, so pageNo 2 and pageSize 20 become "2" and
     * "20"; no range check is made, so zero or negative values go out as given.
     */
    public static void getSituations(String challengeId, int pageNo, int pageSize, final ChallengeSituationCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challenge_id", challengeId);
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("challenge/challenge_situation");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ListStatus.Page page = (ListStatus.Page) responseBody;
                        // Page count and current page come from the response, not from the request
                        // arguments, so they reflect what the server returned.
                        callback.onSuccess(page.<GameUser>getList(), page.getPageCount(), page.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) callback.onFailure(exceptionMessage);
                else super.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(GameUser.class, resName) {
            @Override
            public Resource factory() {
                return new GameUser();
            }
        };
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((GameUser) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((GameUser) resource).mUserId;
            }
        });
        // The response key "nickName" fills mName, so the wire name differs from the field and
        // accessor names.
        klass.getAttributes().put("nickName", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((GameUser) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((GameUser) resource).mName;
            }
        });
        // The response key "profileUrl" fills mProfilePictureUrl.
        klass.getAttributes().put("profileUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((GameUser) resource).mProfilePictureUrl = value;
            }

            public String get(Resource resource) {
                return ((GameUser) resource).mProfilePictureUrl;
            }
        });
        // The score arrives as a string and is parsed with Long.parseLong, so a null or
        // non-numeric value such as "12.5" throws NumberFormatException, while "9000000000" fits
        // because the field is a long; get turns it back into a decimal string.
        klass.getAttributes().put("score", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((GameUser) resource).mScore = Long.parseLong(value);
            }

            public String get(Resource resource) {
                return String.valueOf(((GameUser) resource).mScore);
            }
        });
        // rank and uploadNum use IntegerAttribute, so they arrive as int values with no string
        // parsing here.
        klass.getAttributes().put("rank", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((GameUser) resource).mRank = value;
            }

            public int get(Resource resource) {
                return ((GameUser) resource).mRank;
            }
        });
        klass.getAttributes().put("uploadNum", new IntegerAttribute() {
            public void set(Resource resource, int value) {
                ((GameUser) resource).mUploadNum = value;
            }

            public int get(Resource resource) {
                return ((GameUser) resource).mUploadNum;
            }
        });
        // uploadDate is kept as the raw string; no getter or setter on GameUser exposes it, so it
        // is read only through this attribute.
        klass.getAttributes().put("uploadDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((GameUser) resource).mUploadDate = value;
            }

            public String get(Resource resource) {
                return ((GameUser) resource).mUploadDate;
            }
        });
        return klass;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setScore(long score) {
        mScore = score;
    }

    public long getScore() {
        return mScore;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getRank() {
        return mRank;
    }

    public void setUploadNum(int uploadNum) {
        mUploadNum = uploadNum;
    }

    public int getUploadNum() {
        return mUploadNum;
    }

    /**
     * Callback for getSituations; pageCount and currentPage come straight from the Page, so a
     * caller can compare them to decide whether another page exists.
     */
    public static abstract class ChallengeSituationCallback extends BaseCallback {
        public abstract void onSuccess(List<GameUser> gameUsers, int pageCount, int currentPage);
    }
}
