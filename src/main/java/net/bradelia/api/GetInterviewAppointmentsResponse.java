/*
 * Interview appointment beans, returned as one list without a hasMore flag.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerInterviewAppointmentBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetInterviewAppointmentsResponse extends HttpResponse {
    public List<ServerInterviewAppointmentBean> appointments;
}
