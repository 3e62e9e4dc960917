package com.fenrorex.universal.network

object PriorityComparator : Comparator<TcpingState> {
    override fun compare(n1: TcpingState, n2: TcpingState): Int {
        // Connected states sort before others, lower elapsed time first; every other case returns
        // 1.
        if (n1.connect && n2.connect) {
            if (n1.elapsed < n2.elapsed) {
                return -1
            }
        } else if (n1.connect) {
            return -1
        }
        return 1
    }
}
