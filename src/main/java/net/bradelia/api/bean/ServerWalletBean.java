/*
 * Adds no fields to BaseServerBean, only its fixed serialVersionUID.
 */
package net.bradelia.api.bean;

public class ServerWalletBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;
}
