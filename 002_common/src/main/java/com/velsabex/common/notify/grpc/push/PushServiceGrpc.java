/*
 * Describes the gRPC service notify.PushService with two unary calls, Broadcast and Push, both
 * answered by a PushResponse, and supplies the client and server plumbing around them. The method
 * descriptors and the service descriptor are built lazily once and cached in volatile statics
 * behind a lock on the class, so every stub and server binding shares the same instances. Clients
 * pick one of three stubs made from a Channel: callback, blocking or ListenableFuture style, and
 * each turns a call into a ClientCalls request over that channel with its call options. Servers
 * extend PushServiceImplBase and override broadcast and/or push, and bindService routes each
 * incoming call through MethodHandlers, which dispatches on a numeric method id to the matching
 * override.
 */
package com.velsabex.common.notify.grpc.push;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.Descriptors;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoFileDescriptorSupplier;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

public final class PushServiceGrpc {

    /**
     * Fully qualified service name; joined with a method name by a slash, as in
     * notify.PushService/Push, to form the full method names used on the wire.
     */
    public static final String SERVICE_NAME = "notify.PushService";
    /**
     * Ids switched on in MethodHandlers.invoke; each must stay distinct and match the id paired
     * with its descriptor in bindService.
     */
    private static final int METHODID_BROADCAST = 0;
    private static final int METHODID_PUSH = 1;
    /**
     * Caches filled on first use by the matching getter; volatile so a thread that reads a
     * non-null value without the lock also sees the fully built descriptor.
     */
    private static volatile MethodDescriptor<BroadcastRequest, PushResponse> getBroadcastMethod;
    private static volatile MethodDescriptor<PushRequest, PushResponse> getPushMethod;
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Holds only static members and nested types, so it is never instantiated.
     */
    private PushServiceGrpc() {
    }

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Broadcast",
            requestType = BroadcastRequest.class,
            responseType = PushResponse.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<BroadcastRequest, PushResponse> getBroadcastMethod() {
        // Double-checked locking: the cached field is read into a local, and only if it is null is
        // the class lock taken and the field checked again, so concurrent first callers build the
        // descriptor once and later calls skip the lock.
        MethodDescriptor<BroadcastRequest, PushResponse> getBroadcastMethod;
        if ((getBroadcastMethod = PushServiceGrpc.getBroadcastMethod) == null) {
            synchronized (PushServiceGrpc.class) {
                if ((getBroadcastMethod = PushServiceGrpc.getBroadcastMethod) == null) {
                    // Unary call whose request and response are marshalled with the protobuf
                    // default instances as prototypes; the schema supplier lets reflection find
                    // Broadcast in the proto file descriptor.
                    PushServiceGrpc.getBroadcastMethod = getBroadcastMethod =
                        MethodDescriptor.<BroadcastRequest, PushResponse>newBuilder()
                                .setType(MethodDescriptor.MethodType.UNARY)
                                .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Broadcast"))
                                .setSampledToLocalTracing(true)
                                .setRequestMarshaller(ProtoUtils.marshaller(BroadcastRequest.getDefaultInstance()))
                                .setResponseMarshaller(ProtoUtils.marshaller(PushResponse.getDefaultInstance()))
                                .setSchemaDescriptor(new PushServiceMethodDescriptorSupplier("Broadcast"))
                                .build();
                }
            }
        }
        // Returns the local copy, so the volatile field is read at most twice per call.
        return getBroadcastMethod;
    }

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Push",
            requestType = PushRequest.class,
            responseType = PushResponse.class,
            methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<PushRequest, PushResponse> getPushMethod() {
        // Same lazy, locked build as getBroadcastMethod, here for Push with PushRequest as the
        // request type.
        MethodDescriptor<PushRequest, PushResponse> getPushMethod;
        if ((getPushMethod = PushServiceGrpc.getPushMethod) == null) {
            synchronized (PushServiceGrpc.class) {
                if ((getPushMethod = PushServiceGrpc.getPushMethod) == null) {
                    PushServiceGrpc.getPushMethod = getPushMethod =
                        MethodDescriptor.<PushRequest, PushResponse>newBuilder()
                                .setType(MethodDescriptor.MethodType.UNARY)
                                .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Push"))
                                .setSampledToLocalTracing(true)
                                .setRequestMarshaller(ProtoUtils.marshaller(PushRequest.getDefaultInstance()))
                                .setResponseMarshaller(ProtoUtils.marshaller(PushResponse.getDefaultInstance()))
                                .setSchemaDescriptor(new PushServiceMethodDescriptorSupplier("Push"))
                                .build();
                }
            }
        }
        return getPushMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service.
     */
    public static PushServiceStub newStub(Channel channel) {
        // Each call builds a fresh stub with default call options; options such as deadlines are
        // added later through AbstractStub, which calls build to make the copy.
        return new PushServiceStub(channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service.
     */
    public static PushServiceBlockingStub newBlockingStub(
        Channel channel) {
        // Calls through this stub block the calling thread until the response or an error arrives.
        return new PushServiceBlockingStub(channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service.
     */
    public static PushServiceFutureStub newFutureStub(
        Channel channel) {
        return new PushServiceFutureStub(channel);
    }

    public static ServiceDescriptor getServiceDescriptor() {
        // Reads the volatile field once on the common path; building it also forces both method
        // descriptors to be created, since addMethod takes them from their getters.
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            synchronized (PushServiceGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .setSchemaDescriptor(new PushServiceFileDescriptorSupplier())
                            .addMethod(getBroadcastMethod())
                            .addMethod(getPushMethod())
                            .build();
                }
            }
        }
        return result;
    }

    public static abstract class PushServiceImplBase implements BindableService {

        public void broadcast(BroadcastRequest request,
            StreamObserver<PushResponse> responseObserver) {
            // Default for a subclass that does not override broadcast: the observer gets an
            // UNIMPLEMENTED status instead of a response.
            ServerCalls.asyncUnimplementedUnaryCall(getBroadcastMethod(), responseObserver);
        }

        public void push(PushRequest request,
            StreamObserver<PushResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getPushMethod(), responseObserver);
        }

        /**
         * Final so every server binds both methods the same way, each wrapped as an async unary
         * handler through MethodHandlers holding this instance and that method's id.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getBroadcastMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<BroadcastRequest, PushResponse>(this, METHODID_BROADCAST)))
                    .addMethod(
                            getPushMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<PushRequest, PushResponse>(this, METHODID_PUSH)))
                    .build();
        }
    }

    public static final class PushServiceStub extends AbstractStub<PushServiceStub> {
        private PushServiceStub(Channel channel) {
            super(channel);
        }

        private PushServiceStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub calls this when deriving a copy with changed options, such as a deadline,
         * so the copy keeps this stub type.
         */
        @Override
        protected PushServiceStub build(Channel channel,
            CallOptions callOptions) {
            return new PushServiceStub(channel, callOptions);
        }

        public void broadcast(BroadcastRequest request,
            StreamObserver<PushResponse> responseObserver) {
            // Starts the call and returns at once; the response or error is delivered later
            // through responseObserver.
            ClientCalls.asyncUnaryCall(
                getChannel().newCall(getBroadcastMethod(), getCallOptions()), request, responseObserver);
        }

        public void push(PushRequest request,
            StreamObserver<PushResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                getChannel().newCall(getPushMethod(), getCallOptions()), request, responseObserver);
        }
    }

    public static final class PushServiceBlockingStub extends AbstractStub<PushServiceBlockingStub> {
        private PushServiceBlockingStub(Channel channel) {
            super(channel);
        }

        private PushServiceBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected PushServiceBlockingStub build(Channel channel,
            CallOptions callOptions) {
            return new PushServiceBlockingStub(channel, callOptions);
        }

        public PushResponse broadcast(BroadcastRequest request) {
            // Returns the single response; a failed call surfaces here as a thrown
            // StatusRuntimeException.
            return ClientCalls.blockingUnaryCall(
                getChannel(), getBroadcastMethod(), getCallOptions(), request);
        }

        public PushResponse push(PushRequest request) {
            return ClientCalls.blockingUnaryCall(
                getChannel(), getPushMethod(), getCallOptions(), request);
        }
    }

    public static final class PushServiceFutureStub extends AbstractStub<PushServiceFutureStub> {
        private PushServiceFutureStub(Channel channel) {
            super(channel);
        }

        private PushServiceFutureStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected PushServiceFutureStub build(Channel channel,
            CallOptions callOptions) {
            return new PushServiceFutureStub(channel, callOptions);
        }

        public ListenableFuture<PushResponse> broadcast(
            BroadcastRequest request) {
            // Returns a future that completes with the response or fails with the call's error
            // status.
            return ClientCalls.futureUnaryCall(
                getChannel().newCall(getBroadcastMethod(), getCallOptions()), request);
        }

        public ListenableFuture<PushResponse> push(
            PushRequest request) {
            return ClientCalls.futureUnaryCall(
                getChannel().newCall(getPushMethod(), getCallOptions()), request);
        }
    }

    /**
     * Implements all four ServerCalls handler shapes so one class can serve any method kind,
     * though bindService only uses the unary form.
     */
    private static final class MethodHandlers<Req, Resp> implements
        ServerCalls.UnaryMethod<Req, Resp>,
        ServerCalls.ServerStreamingMethod<Req, Resp>,
        ServerCalls.ClientStreamingMethod<Req, Resp>,
        ServerCalls.BidiStreamingMethod<Req, Resp> {

        private final PushServiceImplBase serviceImpl;
        private final int methodId;

        MethodHandlers(PushServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // Chooses the override by id; the casts hold because bindService pairs each id with
            // the descriptor of the same request type, and an unknown id ends in AssertionError.
            switch (methodId) {
                case METHODID_BROADCAST:
                    serviceImpl.broadcast((BroadcastRequest) request,
                        (StreamObserver<PushResponse>) responseObserver);
                    break;
                case METHODID_PUSH:
                    serviceImpl.push((PushRequest) request,
                        (StreamObserver<PushResponse>) responseObserver);
                    break;
                default:
                    throw new AssertionError();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(
            StreamObserver<Resp> responseObserver) {
            // Neither method streams, so this streaming entry point has no case and throws on any
            // call.
            switch (methodId) {
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Links the runtime descriptors back to the proto schema: the file descriptor comes from
     * PushServiceOuterClass and, within it, the service named PushService.
     */
    private static abstract class PushServiceBaseDescriptorSupplier
        implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
        PushServiceBaseDescriptorSupplier() {
        }

        @Override
        public Descriptors.FileDescriptor getFileDescriptor() {
            return PushServiceOuterClass.getDescriptor();
        }

        @Override
        public Descriptors.ServiceDescriptor getServiceDescriptor() {
            // Looked up by the short service name, without the notify package prefix.
            return getFileDescriptor().findServiceByName("PushService");
        }
    }

    /**
     * Attached to the service descriptor; it adds nothing to its base.
     */
    private static final class PushServiceFileDescriptorSupplier
        extends PushServiceBaseDescriptorSupplier {
        PushServiceFileDescriptorSupplier() {
        }
    }

    /**
     * Attached to each method descriptor, carrying the name used to find that method in the
     * schema.
     */
    private static final class PushServiceMethodDescriptorSupplier
        extends PushServiceBaseDescriptorSupplier
        implements ProtoMethodDescriptorSupplier {
        private final String methodName;

        PushServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            // The stored name must match the method name in the proto service exactly, as
            // Broadcast and Push passed by the descriptor getters do.
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }
}
