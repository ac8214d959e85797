package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class GeekGetF1BossTalkResponse extends HttpResponse {
}
