package com.fenrorex.universal.network

object PriorityComparator : Comparator<TcpingState> {
    override fun compare(n1: TcpingState, n2: TcpingState): Int {
        // Connected states sort before others, lower elapsed time first; disconnected states
        // compare equal.
        if (n1.connect && n2.connect) {
            return n1.elapsed.compareTo(n2.elapsed)
        } else if (n1.connect) {
            return -1
        } else if (n2.connect) {
            return 1
        }
        return 0
    }
}
