/*
 * Sorts probe results so connected ones come first, ordered by ascending elapsed time, while
 * unconnected results compare equal to each other.
 */
package com.fenrorex.universal.network

internal object LatencyComparator : Comparator<TcpingState> {
    override fun compare(tcpingState: TcpingState, tcpingState1: TcpingState): Int =
            if(tcpingState.connect && tcpingState1.connect){
                if (tcpingState.elapsed <tcpingState1.elapsed) -1 else if (tcpingState.elapsed > tcpingState1.elapsed) 1 else 0
            } else if (tcpingState.connect){
                -1
            } else if (tcpingState1.connect) 1 else 0
}
