/*
 * Checks Util.getObjectFromXml, which maps XML element names to resource classes through the given
 * map and builds the object for the root element. parse registers consumerCodeList as the list
 * response and consumerCodeInfo as a charge point. In the result, the consumercode attribute and
 * the child elements both fill fields, and the price text becomes the int 2. XML that is cut off,
 * or a root with no entry in the map, comes back as a ServerException object rather than a thrown
 * exception.
 */
package cn.telvebex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telvebex.gamebilling.resource.ChargePoint;
import cn.telvebex.gamebilling.response.ChargePointListResponse;
import cn.telvebex.sdk.resource.ResourceClass;
import cn.telvebex.sdk.resource.ServerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static Object parse(String xml) {
        Map<String, ResourceClass> classes = new HashMap<>();
        classes.put("consumerCodeInfo", ChargePoint.getResourceClass());
        classes.put("consumerCodeList", ChargePointListResponse.getResourceClass());
        // Encoding as UTF-8 lets the non-ASCII consumer name come back unchanged.
        return Util.getObjectFromXml(xml.getBytes(StandardCharsets.UTF_8), classes);
    }

    @Test
    public void buildsTheRootResourceWithItsAttributesAndItems() {
        Object obj = parse("<consumerCodeList><consumerCodeInfo consumercode=\"001\">"
                + "<consumerName>复活</consumerName><price>2</price></consumerCodeInfo></consumerCodeList>");
        ChargePoint point = ((ChargePointListResponse) obj).getChargePoints().get(0);
        assertEquals("001", point.getConsumerCode());
        assertEquals("复活", point.getConsumerName());
        assertEquals(2, point.getPricePoint());
    }

    @Test
    public void malformedOrUnknownXmlIsAServerException() {
        assertTrue(parse("<consumerCodeList><consumerCodeInfo>") instanceof ServerException);
        assertTrue(parse("<unknown/>") instanceof ServerException);
    }
}
