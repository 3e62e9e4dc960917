package com.fenrorex.universal.network

object PriorityComparator : Comparator<TcpingState> {
    override fun compare(n1: TcpingState, n2: TcpingState): Int {
        // Connected states sort before others, lower elapsed time first; every other case returns
        // 1.
        if (n1.isConnected() && n2.isConnected()) {
            if (n1.getElapsedMillis() < n2.getElapsedMillis()) {
                return -1
            }
        } else if (n1.isConnected()) {
            return -1
        }
        return 1
    }
}
