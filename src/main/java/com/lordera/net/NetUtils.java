package com.lordera.net;

import java.net.Socket;
import java.nio.channels.SocketChannel;

/**
 * Socket details for the chat connection's diagnostics. The JVM gives no access to the kernel's
 * TCP_INFO or TCP_MAXSEG, so the buffer figures come from the socket options it does offer and
 * the MSS fix reports that it could not be applied.
 */
public class NetUtils {

    public static class BufferInfo {
        /**
         * Bytes written but not yet sent; unknown here, so 0.
         */
        public int noWrite;
        public int sendBuffer;
        public int receiveBuffer;

        @Override
        public String toString() {
            return "BufferInfo{noWrite=" + noWrite + ", sendBuffer=" + sendBuffer
                    + ", receiveBuffer=" + receiveBuffer + '}';
        }
    }

    public static boolean fixTcpMss(Socket socket) {
        return false;
    }

    public static boolean fixTcpMss(SocketChannel channel) {
        return false;
    }

    public static BufferInfo getBufferInfo(SocketChannel channel) {
        BufferInfo info = new BufferInfo();
        try {
            Socket socket = channel.socket();
            info.sendBuffer = socket.getSendBufferSize();
            info.receiveBuffer = socket.getReceiveBufferSize();
        } catch (Exception e) {
            // closed channel: sizes stay 0
        }
        return info;
    }

    public static String getTcpInfo(SocketChannel channel) {
        if (channel == null) {
            return null;
        }
        Socket socket = channel.socket();
        return "TcpInfo{local=" + socket.getLocalSocketAddress() + ", remote="
                + socket.getRemoteSocketAddress() + ", " + getBufferInfo(channel) + '}';
    }

    /**
     * One hop of a trace route: a single ping whose TTL is the hop number; returns what it prints.
     */
    public static String execTraceroute(String host, int hop) throws java.io.IOException, InterruptedException {
        Process process = new ProcessBuilder("ping", "-c", "1", "-t", String.valueOf(hop), host)
                .redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        process.waitFor();
        return out.toString();
    }
}
