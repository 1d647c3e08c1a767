/*
 * Holds one price point with its consumer code, name and price, all kept as strings.
 * getResourceClass registers a factory and three attributes under the name consumerCodeInfo, each
 * writing or reading one field. getPricePoint turns the stored price text into an int.
 */
package cn.telvebex.gamebilling.resource;

import cn.telvebex.sdk.attribute.StringAttribute;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;

/**
 * 资费点
 */
public class ChargePoint extends Resource {

    /**
     * Accessors cast to ChargePoint, so they apply only to objects of this type. The keys are
     * spelled exactly as shown, with consumercode all lower case unlike consumerName.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(ChargePoint.class, "consumerCodeInfo") {
            @Override
            public Resource factory() {
                return new ChargePoint();
            }
        };
        resClass.getAttributes().put("consumercode", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((ChargePoint) obj).mConsumerCode = value;
            }

            @Override
            public String get(Resource obj) {
                return ((ChargePoint) obj).mConsumerCode;
            }
        });
        resClass.getAttributes().put("consumerName", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((ChargePoint) obj).mConsumerName = value;
            }

            @Override
            public String get(Resource obj) {
                return ((ChargePoint) obj).mConsumerName;
            }
        });
        resClass.getAttributes().put("price", new StringAttribute() {
            @Override
            public void set(Resource obj, String value) {
                ((ChargePoint) obj).mPrice = value;
            }

            @Override
            public String get(Resource obj) {
                return ((ChargePoint) obj).mPrice;
            }
        });
        return resClass;
    }

    private String mConsumerCode;
    private String mConsumerName;
    /**
     * The price is kept as text; getPricePoint parses it on every call rather than caching a
     * number.
     */
    private String mPrice;

    public void setConsumerCode(String mConsumerCode) {
        this.mConsumerCode = mConsumerCode;
    }

    public String getConsumerCode() {
        return mConsumerCode;
    }

    public void setConsumerName(String mConsumerName) {
        this.mConsumerName = mConsumerName;
    }

    public String getConsumerName() {
        return mConsumerName;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * Parses with Integer.valueOf and falls back to 0 on NumberFormatException, which also covers
     * a null price. "600" gives 600 and "-5" gives -5, but "6.00", " 600", "" and out-of-range
     * text such as "3000000000" all give 0. A result of 0 therefore cannot tell a zero price from
     * unparseable text.
     */
    public int getPricePoint() {
        int pricePoint;
        try {
            pricePoint = Integer.valueOf(mPrice);
        } catch (NumberFormatException e) {
            pricePoint = 0;
        }
        return pricePoint;
    }

}
