package com.fenrorex.google.speech

import com.fenrorex.universal.config.ServerSettings
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.gax.grpc.GrpcTransportChannel
import com.google.api.gax.rpc.FixedTransportChannelProvider
import com.google.api.gax.rpc.TransportChannelProvider
import com.google.auth.http.HttpTransportFactory
import io.grpc.inprocess.InProcessChannelBuilder
import java.net.HttpURLConnection
import java.net.URL

/**
 * The setting that says where the Google speech clients connect. When the system property
 * `grpc.server` names an in-process gRPC server of this process, the clients talk to it instead of
 * Google's endpoint; when it is unset, they keep the endpoint of the library. The credentials
 * fetch their tokens through [ServerSettings], like every other request of the app.
 */
object GoogleServerSettings {

    const val PROPERTY = "grpc.server"

    fun channel(): TransportChannelProvider? = System.getProperty(PROPERTY)?.takeIf { it.isNotEmpty() }?.let {
        FixedTransportChannelProvider.create(GrpcTransportChannel.create(InProcessChannelBuilder.forName(it).build()))
    }

    val tokens = HttpTransportFactory {
        NetHttpTransport.Builder().setConnectionFactory { url ->
            URL(ServerSettings.url(url.toString())).openConnection() as HttpURLConnection
        }.build()
    }
}
