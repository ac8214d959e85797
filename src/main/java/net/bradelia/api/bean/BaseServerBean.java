/*
 * Common Serializable base for the server beans, fixing serialVersionUID at 1.
 */
package net.bradelia.api.bean;

import java.io.Serializable;

public abstract class BaseServerBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
