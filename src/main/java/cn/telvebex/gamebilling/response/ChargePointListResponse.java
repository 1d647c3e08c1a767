/*
 * Wraps a list of ChargePoint objects received under the name consumerCodeList. getResourceClass
 * registers a factory and one array attribute with element type ChargePoint; its setter stores the
 * given list and its getter returns it.
 */
package cn.telvebex.gamebilling.response;

import cn.telvebex.gamebilling.resource.ChargePoint;
import cn.telvebex.sdk.attribute.ArrayAttribute;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;
import cn.telvebex.sdk.response.ListResponse;

import java.util.List;

/**
 * 获取资费点列表返回的资源
 */
public class ChargePointListResponse extends ListResponse {

    /**
     * Null until the attribute setter or setChallenges assigns it. The list is stored by
     * reference, so later changes made by whoever supplied it show through getChargePoints.
     */
    List<ChargePoint> mChargePoints;

    public List<ChargePoint> getChargePoints() {
        return mChargePoints;
    }

    public void setChallenges(List<ChargePoint> chargePoints) {
        mChargePoints = chargePoints;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(ChargePointListResponse.class, "consumerCodeList") {
            @Override
            public Resource factory() {
                return new ChargePointListResponse();
            }
        };
        // The cast from List<?> is unchecked, so element types are not verified when the list is
        // stored.
        resClass.getAttributes().put("consumerCodeList", new ArrayAttribute(ChargePoint.class) {
            @Override
            public void set(Resource obj, List<?> values) {
                ((ChargePointListResponse) obj).mChargePoints = (List<ChargePoint>) values;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((ChargePointListResponse) obj).mChargePoints;
            }
        });
        return resClass;
    }

}
