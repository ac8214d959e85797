package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerInterviewAppointmentBean;

public class GetInterviewAppointmentsResponse extends HttpResponse {
    public List<ServerInterviewAppointmentBean> appointments;
}
