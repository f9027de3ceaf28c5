/*
 * Declares the client and server bindings for a gRPC service named notify.SmsService with four
 * unary calls: generating, sending and checking a verification code, and sending a templated
 * message. Each call has one method descriptor, built lazily and cached in a volatile static
 * field. The async, blocking and future client stubs and the server-side binding all read that
 * same cached descriptor. On the server, bindService pairs each descriptor with a MethodHandlers
 * instance carrying an integer id, and MethodHandlers.invoke switches on that id to reach the
 * matching overridable method of SmsServiceImplBase. getServiceDescriptor gathers all four
 * descriptors and the protobuf schema suppliers into one service descriptor.
 */
package com.velsabex.common.notify.grpc.sms;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 * <pre>
 * 短信服务
 * </pre>
 */
public final class SmsServiceGrpc {

  /**
   * The class only holds static members and nested types, so the private constructor keeps it from
   * being instantiated.
   */
  private SmsServiceGrpc() {}

  /**
   * Each full method name is this value, a slash and the method name; for example
   * "notify.SmsService/SendTemplate". Client and server route calls by that string, so both sides
   * must use the same value.
   */
  public static final String SERVICE_NAME = "notify.SmsService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<SendVerifySmsRequest,
      GenerateVerifyCodeResponse> getGenerateVerifyCodeMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GenerateVerifyCode",
      requestType = SendVerifySmsRequest.class,
      responseType = GenerateVerifyCodeResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SendVerifySmsRequest,
      GenerateVerifyCodeResponse> getGenerateVerifyCodeMethod() {
    // Double-checked lazy init: the volatile field is read once into this local. The lock is taken
    // only when that read finds null, and the field is checked again under the lock so only one
    // descriptor is ever published. Because the field is volatile, other threads see the
    // descriptor only after it is fully built.
    io.grpc.MethodDescriptor<SendVerifySmsRequest, GenerateVerifyCodeResponse> getGenerateVerifyCodeMethod;
    if ((getGenerateVerifyCodeMethod = SmsServiceGrpc.getGenerateVerifyCodeMethod) == null) {
      synchronized (SmsServiceGrpc.class) {
        if ((getGenerateVerifyCodeMethod = SmsServiceGrpc.getGenerateVerifyCodeMethod) == null) {
          // The chained assignment stores the new descriptor in both the static field and the
          // local, so the return below needs no second volatile read.
          SmsServiceGrpc.getGenerateVerifyCodeMethod = getGenerateVerifyCodeMethod =
              io.grpc.MethodDescriptor.<SendVerifySmsRequest, GenerateVerifyCodeResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GenerateVerifyCode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SendVerifySmsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GenerateVerifyCodeResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SmsServiceMethodDescriptorSupplier("GenerateVerifyCode"))
              .build();
        }
      }
    }
    return getGenerateVerifyCodeMethod;
  }

  /**
   * Uses the same request type as GenerateVerifyCode but a different response type, so the two
   * descriptors differ only in name and response marshaller.
   */
  private static volatile io.grpc.MethodDescriptor<SendVerifySmsRequest,
      SendSmsResponse> getSendVerifyCodeMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SendVerifyCode",
      requestType = SendVerifySmsRequest.class,
      responseType = SendSmsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SendVerifySmsRequest,
      SendSmsResponse> getSendVerifyCodeMethod() {
    // Same double-checked pattern as getGenerateVerifyCodeMethod. The field and lock are shared
    // with the other getters, so a thread building one descriptor briefly blocks threads building
    // another.
    io.grpc.MethodDescriptor<SendVerifySmsRequest, SendSmsResponse> getSendVerifyCodeMethod;
    if ((getSendVerifyCodeMethod = SmsServiceGrpc.getSendVerifyCodeMethod) == null) {
      synchronized (SmsServiceGrpc.class) {
        if ((getSendVerifyCodeMethod = SmsServiceGrpc.getSendVerifyCodeMethod) == null) {
          SmsServiceGrpc.getSendVerifyCodeMethod = getSendVerifyCodeMethod =
              io.grpc.MethodDescriptor.<SendVerifySmsRequest, SendSmsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SendVerifyCode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SendVerifySmsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SendSmsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SmsServiceMethodDescriptorSupplier("SendVerifyCode"))
              .build();
        }
      }
    }
    return getSendVerifyCodeMethod;
  }

  /**
   * Cached descriptor for the only call that takes a CheckVerifySmsRequest; it stays null until
   * its getter first runs.
   */
  private static volatile io.grpc.MethodDescriptor<CheckVerifySmsRequest,
      CheckVerifySmsResponse> getCheckVerifyCodeMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CheckVerifyCode",
      requestType = CheckVerifySmsRequest.class,
      responseType = CheckVerifySmsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CheckVerifySmsRequest,
      CheckVerifySmsResponse> getCheckVerifyCodeMethod() {
    io.grpc.MethodDescriptor<CheckVerifySmsRequest, CheckVerifySmsResponse> getCheckVerifyCodeMethod;
    if ((getCheckVerifyCodeMethod = SmsServiceGrpc.getCheckVerifyCodeMethod) == null) {
      synchronized (SmsServiceGrpc.class) {
        if ((getCheckVerifyCodeMethod = SmsServiceGrpc.getCheckVerifyCodeMethod) == null) {
          SmsServiceGrpc.getCheckVerifyCodeMethod = getCheckVerifyCodeMethod =
              io.grpc.MethodDescriptor.<CheckVerifySmsRequest, CheckVerifySmsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "CheckVerifyCode"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CheckVerifySmsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CheckVerifySmsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SmsServiceMethodDescriptorSupplier("CheckVerifyCode"))
              .build();
        }
      }
    }
    return getCheckVerifyCodeMethod;
  }

  /**
   * Cached descriptor for SendTemplate, the only call whose request and response types are not
   * shared with any other method here.
   */
  private static volatile io.grpc.MethodDescriptor<SendTemplateRequest,
      SendTemplateResponse> getSendTemplateMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SendTemplate",
      requestType = SendTemplateRequest.class,
      responseType = SendTemplateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SendTemplateRequest,
      SendTemplateResponse> getSendTemplateMethod() {
    io.grpc.MethodDescriptor<SendTemplateRequest, SendTemplateResponse> getSendTemplateMethod;
    if ((getSendTemplateMethod = SmsServiceGrpc.getSendTemplateMethod) == null) {
      synchronized (SmsServiceGrpc.class) {
        if ((getSendTemplateMethod = SmsServiceGrpc.getSendTemplateMethod) == null) {
          SmsServiceGrpc.getSendTemplateMethod = getSendTemplateMethod =
              io.grpc.MethodDescriptor.<SendTemplateRequest, SendTemplateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SendTemplate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SendTemplateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SendTemplateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new SmsServiceMethodDescriptorSupplier("SendTemplate"))
              .build();
        }
      }
    }
    return getSendTemplateMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SmsServiceStub newStub(io.grpc.Channel channel) {
    // Each call wraps the given channel in a new stub with default CallOptions. The stub adds no
    // connection of its own, so the channel's lifecycle stays with the caller.
    return new SmsServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SmsServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new SmsServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SmsServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new SmsServiceFutureStub(channel);
  }

  /**
   * <pre>
   * 短信服务
   * </pre>
   */
  public static abstract class SmsServiceImplBase implements io.grpc.BindableService {

    /**
     * <pre>
     * 生成验证码
     * </pre>
     */
    public void generateVerifyCode(SendVerifySmsRequest request,
        io.grpc.stub.StreamObserver<GenerateVerifyCodeResponse> responseObserver) {
      // Unless a subclass overrides this, the caller receives an UNIMPLEMENTED status, and the
      // request is ignored. The same holds for the other three methods below.
      asyncUnimplementedUnaryCall(getGenerateVerifyCodeMethod(), responseObserver);
    }

    /**
     * <pre>
     * 发送验证码
     * </pre>
     */
    public void sendVerifyCode(SendVerifySmsRequest request,
        io.grpc.stub.StreamObserver<SendSmsResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getSendVerifyCodeMethod(), responseObserver);
    }

    /**
     * <pre>
     * 获取验证码校验结果(用户输入验证码结果)
     * </pre>
     */
    public void checkVerifyCode(CheckVerifySmsRequest request,
        io.grpc.stub.StreamObserver<CheckVerifySmsResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getCheckVerifyCodeMethod(), responseObserver);
    }

    /**
     * <pre>
     * 发送短信服务
     * </pre>
     */
    public void sendTemplate(SendTemplateRequest request,
        io.grpc.stub.StreamObserver<SendTemplateResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getSendTemplateMethod(), responseObserver);
    }

    /**
     * Final, so subclasses change behaviour only by overriding the four call methods. Every
     * registration here wires a descriptor to a MethodHandlers id, and that id must match the
     * descriptor's case in MethodHandlers.invoke.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // The builder is checked against getServiceDescriptor(), which lists the same four
      // descriptors. Adding a method in only one of the two places makes build() fail.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGenerateVerifyCodeMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SendVerifySmsRequest,
                GenerateVerifyCodeResponse>(
                  this, METHODID_GENERATE_VERIFY_CODE)))
          .addMethod(
            getSendVerifyCodeMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SendVerifySmsRequest,
                SendSmsResponse>(
                  this, METHODID_SEND_VERIFY_CODE)))
          .addMethod(
            getCheckVerifyCodeMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                CheckVerifySmsRequest,
                CheckVerifySmsResponse>(
                  this, METHODID_CHECK_VERIFY_CODE)))
          .addMethod(
            getSendTemplateMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SendTemplateRequest,
                SendTemplateResponse>(
                  this, METHODID_SEND_TEMPLATE)))
          .build();
    }
  }

  /**
   * <pre>
   * 短信服务
   * </pre>
   */
  public static final class SmsServiceStub extends io.grpc.stub.AbstractStub<SmsServiceStub> {
    /**
     * Constructors are private; callers get instances from newStub or from AbstractStub's with*
     * methods.
     */
    private SmsServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SmsServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when a with* method (for example a deadline) changes CallOptions.
     * This returns a new stub on the same channel, leaving the original unchanged.
     */
    @java.lang.Override
    protected SmsServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SmsServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * 生成验证码
     * </pre>
     */
    public void generateVerifyCode(SendVerifySmsRequest request,
        io.grpc.stub.StreamObserver<GenerateVerifyCodeResponse> responseObserver) {
      // A new ClientCall is created for each invocation with the stub's current CallOptions. The
      // response or the failure status is later delivered to responseObserver through
      // onNext/onCompleted or onError.
      asyncUnaryCall(
          getChannel().newCall(getGenerateVerifyCodeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 发送验证码
     * </pre>
     */
    public void sendVerifyCode(SendVerifySmsRequest request,
        io.grpc.stub.StreamObserver<SendSmsResponse> responseObserver) {
      // Same async pattern as generateVerifyCode; only the descriptor and response type differ.
      asyncUnaryCall(
          getChannel().newCall(getSendVerifyCodeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 获取验证码校验结果(用户输入验证码结果)
     * </pre>
     */
    public void checkVerifyCode(CheckVerifySmsRequest request,
        io.grpc.stub.StreamObserver<CheckVerifySmsResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getCheckVerifyCodeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 发送短信服务
     * </pre>
     */
    public void sendTemplate(SendTemplateRequest request,
        io.grpc.stub.StreamObserver<SendTemplateResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getSendTemplateMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   * 短信服务
   * </pre>
   */
  public static final class SmsServiceBlockingStub extends io.grpc.stub.AbstractStub<SmsServiceBlockingStub> {
    /**
     * Blocking variant: each method waits on the calling thread until the single response arrives.
     */
    private SmsServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SmsServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SmsServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SmsServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * 生成验证码
     * </pre>
     */
    public GenerateVerifyCodeResponse generateVerifyCode(SendVerifySmsRequest request) {
      // blockingUnaryCall returns the response directly, and a non-OK status is thrown to the
      // caller as a StatusRuntimeException.
      return blockingUnaryCall(
          getChannel(), getGenerateVerifyCodeMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 发送验证码
     * </pre>
     */
    public SendSmsResponse sendVerifyCode(SendVerifySmsRequest request) {
      return blockingUnaryCall(
          getChannel(), getSendVerifyCodeMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 获取验证码校验结果(用户输入验证码结果)
     * </pre>
     */
    public CheckVerifySmsResponse checkVerifyCode(CheckVerifySmsRequest request) {
      return blockingUnaryCall(
          getChannel(), getCheckVerifyCodeMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * 发送短信服务
     * </pre>
     */
    public SendTemplateResponse sendTemplate(SendTemplateRequest request) {
      return blockingUnaryCall(
          getChannel(), getSendTemplateMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   * 短信服务
   * </pre>
   */
  public static final class SmsServiceFutureStub extends io.grpc.stub.AbstractStub<SmsServiceFutureStub> {
    /**
     * Future variant: each method returns at once, and the call's outcome is available later
     * through the returned future.
     */
    private SmsServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SmsServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected SmsServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SmsServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * 生成验证码
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<GenerateVerifyCodeResponse> generateVerifyCode(
        SendVerifySmsRequest request) {
      // The returned ListenableFuture completes with the response, or fails with the call's status
      // exception. Cancelling the future cancels the underlying call.
      return futureUnaryCall(
          getChannel().newCall(getGenerateVerifyCodeMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 发送验证码
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<SendSmsResponse> sendVerifyCode(
        SendVerifySmsRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getSendVerifyCodeMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 获取验证码校验结果(用户输入验证码结果)
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<CheckVerifySmsResponse> checkVerifyCode(
        CheckVerifySmsRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getCheckVerifyCodeMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * 发送短信服务
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<SendTemplateResponse> sendTemplate(
        SendTemplateRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getSendTemplateMethod(), getCallOptions()), request);
    }
  }

  /**
   * The ids only need to be distinct and to match the cases in MethodHandlers.invoke. For example,
   * bindService passes 3 for SendTemplate, and invoke's case 3 calls sendTemplate.
   */
  private static final int METHODID_GENERATE_VERIFY_CODE = 0;
  private static final int METHODID_SEND_VERIFY_CODE = 1;
  private static final int METHODID_CHECK_VERIFY_CODE = 2;
  private static final int METHODID_SEND_TEMPLATE = 3;

  /**
   * One handler class implements every gRPC call-shape interface so a single type can serve any
   * method. This service registers it only through asyncUnaryCall, so only the unary invoke is
   * reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The implementation passed to bindService; every call routed through this handler goes to it.
     */
    private final SmsServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(SmsServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts match because bindService builds each handler with the id whose
      // descriptor has exactly these request and response types.
      switch (methodId) {
        case METHODID_GENERATE_VERIFY_CODE:
          serviceImpl.generateVerifyCode((SendVerifySmsRequest) request,
              (io.grpc.stub.StreamObserver<GenerateVerifyCodeResponse>) responseObserver);
          break;
        case METHODID_SEND_VERIFY_CODE:
          serviceImpl.sendVerifyCode((SendVerifySmsRequest) request,
              (io.grpc.stub.StreamObserver<SendSmsResponse>) responseObserver);
          break;
        case METHODID_CHECK_VERIFY_CODE:
          serviceImpl.checkVerifyCode((CheckVerifySmsRequest) request,
              (io.grpc.stub.StreamObserver<CheckVerifySmsResponse>) responseObserver);
          break;
        case METHODID_SEND_TEMPLATE:
          serviceImpl.sendTemplate((SendTemplateRequest) request,
              (io.grpc.stub.StreamObserver<SendTemplateResponse>) responseObserver);
          break;
        default:
          // Reached only if a handler is built with an id other than the four above, which
          // bindService never does.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // None of the four methods is streaming, so this overload has no cases. Any call to it ends
      // in the AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies protobuf schema information, such as for server reflection, from the file descriptor
   * in SmsServiceOuterClass.
   */
  private static abstract class SmsServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    SmsServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return SmsServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup uses the bare service name "SmsService", not SERVICE_NAME; protobuf's
      // findServiceByName returns null if the file declares no such service.
      return getFileDescriptor().findServiceByName("SmsService");
    }
  }

  /**
   * Adds nothing to the base; it is the service-level schema supplier passed to
   * getServiceDescriptor.
   */
  private static final class SmsServiceFileDescriptorSupplier
      extends SmsServiceBaseDescriptorSupplier {
    SmsServiceFileDescriptorSupplier() {}
  }

  /**
   * Each method descriptor gets its own instance holding the method name it was built with.
   */
  private static final class SmsServiceMethodDescriptorSupplier
      extends SmsServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    SmsServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when the name is absent, so each name passed in must match
      // the proto method name exactly, such as "CheckVerifyCode".
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Lazily built and shared by bindService and any caller of getServiceDescriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Same double-checked pattern as the method getters: one volatile read, then a recheck under
    // the class lock before building.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SmsServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The four method getters called here lock the same class monitor. Java monitors are
          // reentrant, so calling them while this lock is held does not deadlock.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new SmsServiceFileDescriptorSupplier())
              .addMethod(getGenerateVerifyCodeMethod())
              .addMethod(getSendVerifyCodeMethod())
              .addMethod(getCheckVerifyCodeMethod())
              .addMethod(getSendTemplateMethod())
              .build();
        }
      }
    }
    return result;
  }
}
