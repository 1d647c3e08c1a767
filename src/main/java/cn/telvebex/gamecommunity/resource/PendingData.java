/*
 * Carries a set of string ids (user, game, leaderboard, achievement, challenge, cross-game) and
 * one string value for a pending entry, with no behaviour beyond storage. getResourceClass
 * describes the type to the shared registry in Resource. Its factory makes empty instances, and
 * its named attributes read and write the private fields directly, so code that fills or reads
 * resources by element name never needs the public accessors. The accessors and the attribute
 * pairs touch the same fields, so a value set through either is seen by the other.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.StringAttribute;

public class PendingData extends Resource {

    private String mUserId;
    private String mGameId;
    private String mLeaderboardId;
    private String mAchievementId;
    private String mChallengeId;
    private String mGameCrossId;
    private String mValue;

    public PendingData() {
    }

    /**
     * Builds a fresh ResourceClass on every call, named resName; Resource's static block calls it
     * once with "pendingData". Each attribute key is the child element name, and its get returns
     * null while the field is unset.
     */
    public static ResourceClass getResourceClass(String resName) {
        // The anonymous subclass supplies factory(), which hands back a blank PendingData for the
        // attributes to fill.
        ResourceClass klass = new ResourceClass(PendingData.class, resName) {
            @Override
            public Resource factory() {
                return new PendingData();
            }
        };
        // Attribute setters cast the target to PendingData, so passing any other Resource type
        // throws ClassCastException.
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PendingData) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((PendingData) resource).mUserId;
            }
        });
        klass.getAttributes().put("gameId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PendingData) resource).mGameId = value;
            }

            public String get(Resource resource) {
                return ((PendingData) resource).mGameId;
            }
        });
        klass.getAttributes().put("leaderboardId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PendingData) resource).mLeaderboardId = value;
            }

            public String get(Resource resource) {
                return ((PendingData) resource).mLeaderboardId;
            }
        });
        klass.getAttributes().put("achievementId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PendingData) resource).mAchievementId = value;
            }

            public String get(Resource resource) {
                return ((PendingData) resource).mAchievementId;
            }
        });
        klass.getAttributes().put("challengeId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PendingData) resource).mChallengeId = value;
            }

            public String get(Resource resource) {
                return ((PendingData) resource).mChallengeId;
            }
        });
        klass.getAttributes().put("gameCrossId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PendingData) resource).mGameCrossId = value;
            }

            public String get(Resource resource) {
                return ((PendingData) resource).mGameCrossId;
            }
        });
        klass.getAttributes().put("value", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((PendingData) resource).mValue = value;
            }

            public String get(Resource resource) {
                return ((PendingData) resource).mValue;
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

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setLeaderboardId(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public void setAchievementId(String achievementId) {
        mAchievementId = achievementId;
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public void setChallengeId(String challengeId) {
        mChallengeId = challengeId;
    }

    public String getChallengeId() {
        return mChallengeId;
    }

    /**
     * Only the gameCrossId attribute writes this field; the class declares no public setter for
     * it.
     */
    public String getGameCrossId() {
        return mGameCrossId;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
