/*
 * Pairs a submitted value with its display name; toString returns the name, so widgets that render
 * items through toString show it.
 */
package cn.telvebex.gamecommunity.resource;

/**
 * 下拉列表的一项：值和显示的名称
 */
public class ListItem {

    private String mValue;
    private String mName;

    public ListItem(String value, String name) {
        mValue = value;
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
