/*
 * Value object for the last submitted app, user, key and value, compared field by field with nulls
 * matching only nulls; all four fields are fixed at construction.
 */
package cn.telvebex.gamecommunity.resource;

/**
 * 最近一次提交的值（应用、用户、键、值）：与上次相同的提交不再重复发送
 */
public class ValueState {

    private String mAppId;
    private String mUserId;
    private String mKey;
    private String mValue;

    public ValueState(String appId, String userId, String key, String value) {
        mAppId = appId;
        mUserId = userId;
        mKey = key;
        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ValueState)) return false;
        ValueState other = (ValueState) o;
        return same(mAppId, other.mAppId) && same(mUserId, other.mUserId)
                && same(mKey, other.mKey) && same(mValue, other.mValue);
    }

    @Override
    public int hashCode() {
        // String.valueOf turns null into "null", so equal objects always hash equally; with XOR,
        // swapped field values also collide, which only costs hash-table speed.
        return String.valueOf(mAppId).hashCode() ^ String.valueOf(mUserId).hashCode()
                ^ String.valueOf(mKey).hashCode() ^ String.valueOf(mValue).hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
