/*
 * Response for viewing media, adding the playAuth value from the JSON field of that name.
 */
package net.bradelia.base;

import com.google.gson.annotations.SerializedName;

public class ViewMediaResponse extends HttpResponse {
    private static final long serialVersionUID = -2935484699598924040L;

    @SerializedName("playAuth")
    public String playAuth;

}
