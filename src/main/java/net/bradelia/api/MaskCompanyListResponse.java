/*
 * Masked companies as Mask entities, plus maskCount, which arrives as its own field and is not
 * taken from maskList's size.
 */
package net.bradelia.api;

import com.mitera.bradelia.module.my.entity.Mask;

import net.bradelia.base.HttpResponse;

import java.util.List;

public class MaskCompanyListResponse extends HttpResponse {
    public int maskCount;
    public List<Mask> maskList;
}
