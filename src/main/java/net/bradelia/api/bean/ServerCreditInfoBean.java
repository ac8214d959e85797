/*
 * Holds a list of credit strings and a single creditImg string.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerCreditInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public List<String> creditList;
    public String creditImg;
}
