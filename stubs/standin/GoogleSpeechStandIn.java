package standin;

import com.fenrorex.google.speech.GoogleServerSettings;
import com.google.cloud.speech.v1.RecognizeRequest;
import com.google.cloud.speech.v1.RecognizeResponse;
import com.google.cloud.speech.v1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1.SpeechRecognitionResult;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.google.cloud.speech.v1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1.StreamingRecognizeResponse;
import com.google.cloud.texttospeech.v1.AudioEncoding;
import com.google.cloud.texttospeech.v1.SynthesizeSpeechRequest;
import com.google.cloud.texttospeech.v1.SynthesizeSpeechResponse;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

/**
 * Stand-in for Google's Cloud Speech-to-Text v1 (Recognize, StreamingRecognize) and Text-to-Speech
 * v1 (SynthesizeSpeech) gRPC services, served in this process (in-process transport, named by the
 * setting of {@link GoogleServerSettings}), and for the OAuth token server their credentials ask
 * (on {@link StandInServer}). Calls need a token it issued. Recognition answers as
 * {@link SpeechStandIn#recognize} does; synthesis gives MP3 of {@link SpeechStandIn#tone}.
 */
public final class GoogleSpeechStandIn {

    public static final String NAME = "google-speech-standin";

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Metadata.Key<String> AUTHORIZATION = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    private static Server server;

    private GoogleSpeechStandIn() {
    }

    /** Starts the services once and points the app's Google clients at them. */
    public static synchronized void start() throws IOException {
        StandInServer.route("oauth2.googleapis.com", GoogleSpeechStandIn::token);
        if (server == null) {
            ServerServiceDefinition speech = ServerServiceDefinition.builder("google.cloud.speech.v1.Speech")
                    .addMethod(method("google.cloud.speech.v1.Speech/Recognize", MethodDescriptor.MethodType.UNARY,
                            RecognizeRequest.getDefaultInstance(), RecognizeResponse.getDefaultInstance()),
                            ServerCalls.asyncUnaryCall(GoogleSpeechStandIn::recognize))
                    .addMethod(method("google.cloud.speech.v1.Speech/StreamingRecognize", MethodDescriptor.MethodType.BIDI_STREAMING,
                            StreamingRecognizeRequest.getDefaultInstance(), StreamingRecognizeResponse.getDefaultInstance()),
                            ServerCalls.asyncBidiStreamingCall(GoogleSpeechStandIn::streamingRecognize))
                    .build();
            ServerServiceDefinition tts = ServerServiceDefinition.builder("google.cloud.texttospeech.v1.TextToSpeech")
                    .addMethod(method("google.cloud.texttospeech.v1.TextToSpeech/SynthesizeSpeech", MethodDescriptor.MethodType.UNARY,
                            SynthesizeSpeechRequest.getDefaultInstance(), SynthesizeSpeechResponse.getDefaultInstance()),
                            ServerCalls.asyncUnaryCall(GoogleSpeechStandIn::synthesize))
                    .build();
            server = InProcessServerBuilder.forName(NAME).addService(speech).addService(tts)
                    .intercept(new Authorised()).build().start();
        }
        System.setProperty(GoogleServerSettings.PROPERTY, NAME);
    }

    private static <Q extends Message, A extends Message> MethodDescriptor<Q, A> method(
            String name, MethodDescriptor.MethodType type, Q request, A response) {
        return MethodDescriptor.<Q, A>newBuilder().setType(type).setFullMethodName(name)
                .setRequestMarshaller(ProtoUtils.marshaller(request))
                .setResponseMarshaller(ProtoUtils.marshaller(response)).build();
    }

    /** OAuth token endpoint: a refresh-token grant gets a fresh access token. */
    private static void token(HttpExchange exchange) throws IOException {
        String grant = null;
        String refresh = null;
        for (String pair : StandInServer.text(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("grant_type")) {
                grant = value;
            } else if (kv[0].equals("refresh_token")) {
                refresh = value;
            }
        }
        if (!"refresh_token".equals(grant) || refresh == null || refresh.isEmpty()) {
            StandInServer.reply(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = "standin." + UUID.randomUUID();
        TOKENS.add(token);
        StandInServer.json(exchange, "{\"access_token\":\"" + token + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
    }

    /** Lets through only calls that carry a token the token endpoint issued. */
    private static final class Authorised implements ServerInterceptor {
        @Override
        public <Q, A> ServerCall.Listener<Q> interceptCall(ServerCall<Q, A> call, Metadata headers, ServerCallHandler<Q, A> next) {
            String auth = headers.get(AUTHORIZATION);
            if (auth == null || !auth.startsWith("Bearer ") || !TOKENS.contains(auth.substring(7))) {
                call.close(Status.UNAUTHENTICATED.withDescription("no valid access token"), new Metadata());
                return new ServerCall.Listener<Q>() {
                };
            }
            return next.startCall(call, headers);
        }
    }

    private static void recognize(RecognizeRequest request, StreamObserver<RecognizeResponse> out) {
        byte[] audio = request.getAudio().getContent().toByteArray();
        if (request.getConfig().getLanguageCode().isEmpty() || audio.length == 0) {
            out.onError(Status.INVALID_ARGUMENT.withDescription("language code and audio content are required").asException());
            return;
        }
        out.onNext(RecognizeResponse.newBuilder().addResults(SpeechRecognitionResult.newBuilder()
                .addAlternatives(alternative(audio)).setLanguageCode(request.getConfig().getLanguageCode())).build());
        out.onCompleted();
    }

    private static SpeechRecognitionAlternative alternative(byte[] audio) {
        return SpeechRecognitionAlternative.newBuilder().setTranscript(SpeechStandIn.recognize(audio)).setConfidence(0.9f).build();
    }

    /** The first request carries the config, the rest audio; the transcript comes when the client closes its side. */
    private static StreamObserver<StreamingRecognizeRequest> streamingRecognize(StreamObserver<StreamingRecognizeResponse> out) {
        return new StreamObserver<StreamingRecognizeRequest>() {
            private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
            private boolean configured;
            private boolean failed;

            @Override
            public synchronized void onNext(StreamingRecognizeRequest request) {
                if (failed) {
                    return;
                }
                if (!configured && (!request.hasStreamingConfig() || request.getStreamingConfig().getConfig().getLanguageCode().isEmpty())) {
                    failed = true;
                    out.onError(Status.INVALID_ARGUMENT.withDescription("the first request must carry the streaming config").asException());
                    return;
                }
                configured = true;
                audio.writeBytes(request.getAudioContent().toByteArray());
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public synchronized void onCompleted() {
                if (failed) {
                    return;
                }
                if (audio.size() > 0) {
                    out.onNext(StreamingRecognizeResponse.newBuilder().addResults(StreamingRecognitionResult.newBuilder()
                            .addAlternatives(alternative(audio.toByteArray())).setIsFinal(true)).build());
                }
                out.onCompleted();
            }
        };
    }

    private static void synthesize(SynthesizeSpeechRequest request, StreamObserver<SynthesizeSpeechResponse> out) {
        String text = request.getInput().hasSsml() ? request.getInput().getSsml().replaceAll("<[^>]*>", "").trim()
                : request.getInput().getText();
        if (text.isEmpty() || request.getVoice().getLanguageCode().isEmpty()
                || request.getAudioConfig().getAudioEncoding() != AudioEncoding.MP3) {
            out.onError(Status.INVALID_ARGUMENT.withDescription("text, language code and MP3 encoding are required").asException());
            return;
        }
        out.onNext(SynthesizeSpeechResponse.newBuilder()
                .setAudioContent(ByteString.copyFrom(SpeechStandIn.mp3(SpeechStandIn.tone(text)))).build());
        out.onCompleted();
    }
}
