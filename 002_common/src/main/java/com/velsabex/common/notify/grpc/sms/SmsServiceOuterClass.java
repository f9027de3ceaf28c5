package com.velsabex.common.notify.grpc.sms;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.velsabex.common.notify.grpc.payload.PayloadMessage;

public final class SmsServiceOuterClass {
    private static Descriptors.FileDescriptor descriptor;
    static final Descriptors.Descriptor internal_static_notify_SendVerifySmsRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notify_SendVerifySmsRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_notify_CheckVerifySmsRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notify_CheckVerifySmsRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_notify_SendSmsResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notify_SendSmsResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_notify_GenerateVerifyCodeResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notify_GenerateVerifyCodeResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_notify_CheckVerifySmsResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notify_CheckVerifySmsResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_notify_SendTemplateRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notify_SendTemplateRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_notify_SendTemplateResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notify_SendTemplateResponse_fieldAccessorTable;

    private SmsServiceOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n\u0018notify/sms.service.proto\u0012\u0006notify\u001a\u001cnotify/payload.message.proto\"\u009f\u0001\n\u0014SendVerifySmsRequest\u0012\u000e\n\u0006mobile\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006action\u0018\u0002 \u0001(\t\u0012\u0019\n\u0011expire_in_seconds\u0018\u0003 \u0001(\u0005\u0012\u000f\n\u0007product\u0018\u0004 \u0001(\t\u0012\u0011\n\tclient_id\u0018\t \u0001(\t\u0012\u0015\n\rclient_secret\u0018\n \u0001(\t\u0012\u0011\n\tsign_name\u0018\u000b \u0001(\t\"\u0087\u0001\n\u0015CheckVerifySmsRequest\u0012\u000e\n\u0006mobile\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006action\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bverify_code\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007product\u0018\u0004 \u0001(\t\u0012\u0011\n\tclient_id\u0018\t \u0001(\t\u0012\u0015\n\rclient_secret\u0018\n \u0001(\t\"0\n\u000fSendSmsResponse\u0012\f\n\u0004code\u0018\u0001 \u0001(\u0005\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t\"b\n\u001aGenerateVerifyCodeResponse\u0012\f\n\u0004code\u0018\u0001 \u0001(\u0005\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t\u0012\u0012\n\nverifyCode\u0018\u0003 \u0001(\t\u0012\u0011\n\texpiresAt\u0018\u0004 \u0001(\u0003\"x\n\u0016CheckVerifySmsResponse\u0012\f\n\u0004code\u0018\u0001 \u0001(\u0005\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006mobile\u0018\u0003 \u0001(\t\u0012\u000e\n\u0006action\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007product\u0018\u0005 \u0001(\t\u0012\u000e\n\u0006passed\u0018\u0006 \u0001(\b\"\u0084\u0001\n\u0013SendTemplateRequest\u0012\u000e\n\u0006mobile\u0018\u0001 \u0001(\t\u0012 \n\u0007message\u0018\u0002 \u0001(\u000b2\u000f.notify.Message\u0012\u0011\n\tclient_id\u0018\u0003 \u0001(\t\u0012\u0015\n\rclient_secret\u0018\u0004 \u0001(\t\u0012\u0011\n\tsign_name\u0018\u0005 \u0001(\t\"5\n\u0014SendTemplateResponse\u0012\f\n\u0004code\u0018\u0001 \u0001(\u0005\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t2\u00ca\u0002\n\nSmsService\u0012V\n\u0012GenerateVerifyCode\u0012\u001c.notify.SendVerifySmsRequest\u001a\".notify.GenerateVerifyCodeResponse\u0012G\n\u000eSendVerifyCode\u0012\u001c.notify.SendVerifySmsRequest\u001a\u0017.notify.SendSmsResponse\u0012P\n\u000fCheckVerifyCode\u0012\u001d.notify.CheckVerifySmsRequest\u001a\u001e.notify.CheckVerifySmsResponse\u0012I\n\fSendTemplate\u0012\u001b.notify.SendTemplateRequest\u001a\u001c.notify.SendTemplateResponseB,\n\"com.rollong.common.notify.grpc.smsP\u0001\u00a2\u0002\u0003HLWb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{PayloadMessage.getDescriptor()}, assigner);
        internal_static_notify_SendVerifySmsRequest_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_notify_SendVerifySmsRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notify_SendVerifySmsRequest_descriptor, new String[]{"Mobile", "Action", "ExpireInSeconds", "Product", "ClientId", "ClientSecret", "SignName"});
        internal_static_notify_CheckVerifySmsRequest_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
        internal_static_notify_CheckVerifySmsRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notify_CheckVerifySmsRequest_descriptor, new String[]{"Mobile", "Action", "VerifyCode", "Product", "ClientId", "ClientSecret"});
        internal_static_notify_SendSmsResponse_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
        internal_static_notify_SendSmsResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notify_SendSmsResponse_descriptor, new String[]{"Code", "Message"});
        internal_static_notify_GenerateVerifyCodeResponse_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
        internal_static_notify_GenerateVerifyCodeResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notify_GenerateVerifyCodeResponse_descriptor, new String[]{"Code", "Message", "VerifyCode", "ExpiresAt"});
        internal_static_notify_CheckVerifySmsResponse_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(4);
        internal_static_notify_CheckVerifySmsResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notify_CheckVerifySmsResponse_descriptor, new String[]{"Code", "Message", "Mobile", "Action", "Product", "Passed"});
        internal_static_notify_SendTemplateRequest_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(5);
        internal_static_notify_SendTemplateRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notify_SendTemplateRequest_descriptor, new String[]{"Mobile", "Message", "ClientId", "ClientSecret", "SignName"});
        internal_static_notify_SendTemplateResponse_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(6);
        internal_static_notify_SendTemplateResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notify_SendTemplateResponse_descriptor, new String[]{"Code", "Message"});
        PayloadMessage.getDescriptor();
    }
}
