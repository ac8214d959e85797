/*
 * Result of deleting media, with only the inherited status fields.
 */
package net.bradelia.base;

public class DelMediaResponse extends HttpResponse {
    private static final long serialVersionUID = -8210247016168607318L;

}
