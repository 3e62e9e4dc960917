/*
 * Measures TCP connect time to a host and port using non-blocking socket channels. probe routes
 * the address through ServerSettings.url, makes three attempts with tcpingOnce, sorts them with
 * LatencyComparator and reduces them to one TcpingState.
 */
package com.fenrorex.universal.network

import android.os.SystemClock
import com.fenrorex.universal.config.ServerSettings
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URI
import java.nio.channels.SocketChannel

object TcpPinger{

    fun probe(host:String,hostPort:Int):TcpingState{
        // The server's address as the server setting routes it (the stand-in on this machine).
        val target = URI(ServerSettings.url("tcp://$host:$hostPort/"))
        val url = target.host
        // A URI without a port reports -1, in which case the caller's port is used.
        val port = if (target.port >= 0) target.port else hostPort
        var success=0
        var result:TcpingState
        val list = ArrayList<TcpingState>()
        var index=0
        do{
            result = tcpingOnce(url,port)
            if(result.connect)
                success++
            list.add(result)
            index++
        }while (index<3)
        list.sortWith(LatencyComparator)
        // Two or more successes return the fastest attempt; otherwise position 2 after sorting is
        // a failed attempt. Example: 40 ms, fail, fail sorts to [40, fail, fail] and gives a
        // failure.
        return if(success>=2) list[0] else list[2]
    }

    private fun tcpingOnce(host:String,port:Int): TcpingState {
        var begin=0L
        var end=0L
        var connected=false
        var channel : SocketChannel? = null
        try{
            channel = SocketChannel.open()
            channel.configureBlocking(false)
            channel.connect(InetSocketAddress(host,port))
            // Timing starts after connect is issued and covers the finishConnect polling: up to
            // 120 checks about 10 ms apart, roughly 1.2 seconds, after which connected stays
            // false.
            begin = SystemClock.uptimeMillis()
            connected = channel.finishConnect()
            var count=0
            while(!connected && ++count <120){
                try{
                    Thread.sleep(10)
                }catch (ignore:InterruptedException){
                    ignore.printStackTrace()
                }
                connected=channel.finishConnect()
            }
            end = SystemClock.uptimeMillis()
        }catch (e:Exception){
            // A failure before begin is set leaves elapsed at 0.
            if (begin != 0L) end = SystemClock.uptimeMillis()
            e.printStackTrace()
        }finally {
            try {
                channel?.close()
            }catch (e:IOException){
                e.printStackTrace()
            }
        }
        return TcpingState(connected, end-begin)
    }
}
