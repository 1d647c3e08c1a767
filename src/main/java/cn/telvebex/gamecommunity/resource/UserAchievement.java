/*
 * Holds one user's unlocked achievement as three strings: user id, achievement id and unlock date.
 * getResourceClass builds a ResourceClass whose factory makes an empty instance and whose string
 * attributes, keyed by name, read and write the private fields directly, so generic code can fill
 * an instance by attribute name without the setters; the public setters and getters touch the same
 * fields.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.StringAttribute;

public class UserAchievement extends Resource {

    private String mUserId;
    private String mAchievementId;
    private String mUnlockDate;

    /**
     * Leaves all three fields null; the factory below uses it so attributes can be filled one at a
     * time afterwards.
     */
    public UserAchievement() {
    }

    public UserAchievement(String userId, String achievementId, String unlockDate) {
        mUserId = userId;
        mAchievementId = achievementId;
        mUnlockDate = unlockDate;
    }

    /**
     * resName is passed straight to ResourceClass, so the same field mapping can be registered
     * under any element name the caller picks; each call builds a fresh ResourceClass.
     */
    public static ResourceClass getResourceClass(String resName) {
        ResourceClass klass = new ResourceClass(UserAchievement.class, resName) {
            @Override
            public Resource factory() {
                return new UserAchievement();
            }
        };
        // The map keys are the attribute names; the unlock date stays an unparsed string, so its
        // format is whatever was set.
        klass.getAttributes().put("userId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((UserAchievement) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((UserAchievement) resource).mUserId;
            }
        });
        klass.getAttributes().put("achievementId", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((UserAchievement) resource).mAchievementId = value;
            }

            public String get(Resource resource) {
                return ((UserAchievement) resource).mAchievementId;
            }
        });
        klass.getAttributes().put("unlockDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((UserAchievement) resource).mUnlockDate = value;
            }

            public String get(Resource resource) {
                return ((UserAchievement) resource).mUnlockDate;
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

    public void setAchievementId(String achievementId) {
        mAchievementId = achievementId;
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public void setUnlockDate(String unlockDate) {
        mUnlockDate = unlockDate;
    }

    public String getUnlockDate() {
        return mUnlockDate;
    }
}
