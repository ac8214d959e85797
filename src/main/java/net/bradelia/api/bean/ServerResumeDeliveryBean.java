/*
 * Holds a list of popup buttons, each carrying just a btnUrl string.
 */
package net.bradelia.api.bean;

import java.io.Serializable;
import java.util.List;

public class ServerResumeDeliveryBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public List<PopupBtn> popupBtnList;

    /**
     * Being static, this class does not inherit the outer bean's types, so it implements
     * Serializable itself for the list it sits in.
     */
    public static class PopupBtn implements Serializable {
        private static final long serialVersionUID = 1L;

        public String btnUrl;
    }
}
