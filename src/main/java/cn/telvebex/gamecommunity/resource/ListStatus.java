/*
 * Models paging state for server lists. ListStatus keeps a key, the current page, the page count
 * and the total rows behind plain accessors. The nested Page is the Response type that list
 * requests cast their body to: its ResourceClass fills the paging numbers and two resource arrays,
 * and getList and getMine hand these out as whatever Resource subtype the caller names.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.response.Response;

import java.util.ArrayList;
import java.util.List;

public class ListStatus extends Resource {

    private String mKey;
    private int mCurrentPage;
    private int mPageCount;
    /**
     * There is no setter in this class, so on a fresh ListStatus this reads 0.
     */
    private long mTotalRows;

    public ListStatus() {
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public long getTotalRows() {
        return mTotalRows;
    }

    /**
     * 服务器返回的一页列表：列表状态（当前页、总页数、总行数）、本页的条目（list）和随列表返回的单个资源（mine）
     */
    public static class Page extends Response {

        private int mCurrentPage;
        private int mPageCount;
        private long mTotalRows;
        /**
         * Both lists start empty, so getList and getMine behave as if empty until the attributes
         * replace the lists.
         */
        private List<Resource> mList = new ArrayList<Resource>();
        private List<Resource> mMine = new ArrayList<Resource>();

        @SuppressWarnings("unchecked")
        public <T extends Resource> List<T> getList() {
            // The double cast through List<?> changes only the static type and checks no elements,
            // so asking for the wrong T throws ClassCastException when an element is read, not
            // here.
            return (List<T>) (List<?>) mList;
        }

        @SuppressWarnings("unchecked")
        public <T extends Resource> T getMine() {
            // Only the first element counts: with a "mine" array of two resources the second is
            // ignored, and an empty array gives null.
            return mMine.isEmpty() ? null : (T) mMine.get(0);
        }

        public int getCurrentPage() {
            return mCurrentPage;
        }

        public int getPageCount() {
            return mPageCount;
        }

        public long getTotalRows() {
            return mTotalRows;
        }

        public static ResourceClass getResourceClass(String resName) {
            ResourceClass klass = new ResourceClass(Page.class, resName) {
                @Override
                public Resource factory() {
                    return new Page();
                }
            };
            // The status attributes from addStatusAttributes are registered before the page's own
            // fields.
            addStatusAttributes(klass);
            klass.getAttributes().put("currentPage", new IntegerAttribute() {
                public void set(Resource resource, int value) {
                    ((Page) resource).mCurrentPage = value;
                }

                public int get(Resource resource) {
                    return ((Page) resource).mCurrentPage;
                }
            });
            klass.getAttributes().put("pageCount", new IntegerAttribute() {
                public void set(Resource resource, int value) {
                    ((Page) resource).mPageCount = value;
                }

                public int get(Resource resource) {
                    return ((Page) resource).mPageCount;
                }
            });
            // totalRows arrives as a string and goes through Long.parseLong, so a total above
            // Integer.MAX_VALUE such as "3000000000" still fits, while a non-numeric value throws
            // NumberFormatException.
            klass.getAttributes().put("totalRows", new StringAttribute() {
                public void set(Resource resource, String value) {
                    ((Page) resource).mTotalRows = Long.parseLong(value);
                }

                public String get(Resource resource) {
                    return String.valueOf(((Page) resource).mTotalRows);
                }
            });
            // The setter stores the received list object itself, replacing the initial empty one,
            // and its elements are taken as Resource without a check; "mine" below works the same
            // way.
            klass.getAttributes().put("list", new ArrayAttribute(Resource.class) {
                @SuppressWarnings("unchecked")
                public void set(Resource resource, List<?> values) {
                    ((Page) resource).mList = (List<Resource>) values;
                }

                public List<? extends Resource> get(Resource resource) {
                    return ((Page) resource).mList;
                }
            });
            klass.getAttributes().put("mine", new ArrayAttribute(Resource.class) {
                @SuppressWarnings("unchecked")
                public void set(Resource resource, List<?> values) {
                    ((Page) resource).mMine = (List<Resource>) values;
                }

                public List<? extends Resource> get(Resource resource) {
                    return ((Page) resource).mMine;
                }
            });
            return klass;
        }
    }
}
