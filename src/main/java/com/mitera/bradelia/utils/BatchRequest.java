package com.mitera.bradelia.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The old stack's batch feed: toString gives the value of the batch_method_feed parameter, e.g.
 * ["method=user.bossDetail&userId=0","method=user.getDynamicBarV2"]. Each reply comes back in the
 * root of the batch reply under its dotted method name.
 */
public class BatchRequest {

    private final List<BatchRequestItem> items = new ArrayList<>();

    public BatchRequest add(BatchRequestItem item) {
        items.add(item);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("\"").append(items.get(i)).append("\"");
        }
        return builder.append("]").toString();
    }

    /**
     * One call of the batch: its API path under /api/ and its parameters.
     */
    public static class BatchRequestItem {
        private String path;
        private final Map<String, Object> params = new LinkedHashMap<>();

        public BatchRequestItem path(String path) {
            this.path = path;
            return this;
        }

        public BatchRequestItem setApi(String api) {
            return path(api);
        }

        public BatchRequestItem param(String name, Object value) {
            params.put(name, value);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("method=").append(path == null ? "" : path.replace('/', '.'));
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
            return builder.toString();
        }
    }
}
