/*
 * Receives the three-part batch reply; Gson fills each field from the JSON member whose full
 * dotted key equals its @SerializedName, so a renamed key leaves that field null.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import net.bradelia.base.HttpResponse;

public class PublicGeekDialogDataBatchResponse extends HttpResponse {

    @SerializedName("geek.remindModifyWorkYears")
    public GetGeekModifyWorkYearResponse modifyWorkYearResponse;
    @SerializedName("geek.studyAbroadCertGuide")
    public GeekStudyOverseasAuthenticationResponse overseasAuthenticationResponse;
    @SerializedName("geek.checkEduDegree")
    public GeekCheckEduDegreeResponse eduDegreeResponse;


}
