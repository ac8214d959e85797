/*
 * Call price and remaining bean count, with title and desc texts.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GeekCallResponse extends HttpResponse {
    public int remainBeanCount;
    public int price;
    public String title;
    public String desc;
}
