/*
 * Builds, once at class load, the protobuf file descriptor that defines the push request and
 * response messages and the PushService service, and exposes it through getDescriptor. The static
 * block parses a serialized schema, links it to the payload message file it depends on, then takes
 * each message type by position and pairs it with a field accessor table, keeping both in
 * package-visible statics. PushServiceGrpc's schema suppliers read getDescriptor, so these values
 * exist only once this class has been initialised.
 */
package com.velsabex.common.notify.grpc.push;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.velsabex.common.notify.grpc.payload.PayloadMessage;

public final class PushServiceOuterClass {
    /**
     * Each of these statics is assigned exactly once in the static block below.
     */
    static final Descriptors.Descriptor
            internal_static_notify_PushRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_notify_PushRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_notify_BroadcastRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_notify_BroadcastRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_notify_PushResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_notify_PushResponse_fieldAccessorTable;
    /**
     * Not final because it is assigned inside the assigner callback rather than directly in the
     * static block.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized schema split into string pieces that are joined before parsing; every
        // descriptor below is read out of it, so it must not be edited by hand.
        String[] descriptorData = {
                "\n\031notify/push.service.proto\022\006notify\032\034not" +
                        "ify/payload.message.proto\"\266\001\n\013PushReques" +
                        "t\022\r\n\005alias\030\001 \001(\t\022\022\n\nproduction\030\002 \001(\010\022 \n\007" +
                        "message\030\003 \001(\0132\017.notify.Message\022\024\n\014schedu" +
                        "led_at\030\004 \001(\003\022\021\n\tmax_tries\030\005 \001(\005\022\021\n\tclien" +
                        "t_id\030\t \001(\t\022\025\n\rclient_secret\030\n \001(\t\022\017\n\007s" +
                        "ilence\030\013 \001(\010\"\264\002\n\020BroadcastRequest\022\014\n\004tag" +
                        "s\030\001 \003(\t\022\020\n\010tags_and\030\002 \001(\010\022\013\n\003all\030\003 \001(\010\022 " +
                        "\n\007message\030\004 \001(\0132\017.notify.Message\022\024\n\014sche" +
                        "duled_at\030\005 \001(\003\022\021\n\tmax_tries\030\006 \001(\005\0224\n\tpla" +
                        "tforms\030\007 \003(\0162!.notify.BroadcastRequest.P" +
                        "latform\022\021\n\tclient_id\030\t \001(\t\022\025\n\rclient_se" +
                        "cret\030\n \001(\t\022\017\n\007silence\030\013 \001(\010\"7\n\010Platform\022" +
                        "\007\n\003ALL\020\000\022\007\n\003IOS\020\001\022\013\n\007Android\020\002\022\014\n\010WinPhon" +
                        "e\020\003\"A\n\014PushResponse\022\014\n\004code\030\001 \001(\005\022\017\n\007mes" +
                        "sage\030\002 \001(\t\022\022\n\nrequest_id\030\003 \001(\t2}\n\013PushSe" +
                        "rvice\022;\n\tBroadcast\022\030.notify.BroadcastReq" +
                        "uest\032\024.notify.PushResponse\0221\n\004Push\022\023.noti" +
                        "fy.PushRequest\032\024.notify.PushResponseB.\n$" +
                        "com.velsabex.common.notify.grpc.pushP\001\242\002\003" +
                        "HLWb\006proto3"
        };
        // Callback that receives the built root descriptor and stores it so getDescriptor works
        // for the lookups that follow; it returns null as no extension registry is needed.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Parses the data and resolves references against the payload file descriptor, which must
        // be listed here for fields using its types to link.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                PayloadMessage.getDescriptor(),
                        }, assigner);
        // Position 0 is taken as PushRequest, 1 as BroadcastRequest and 2 as PushResponse;
        // reordering messages in the schema would shift these indices.
        internal_static_notify_PushRequest_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Camel-case field names in the same order as the message's fields; the table resolves
        // each name to its accessor methods.
        internal_static_notify_PushRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_notify_PushRequest_descriptor,
                new String[]{"Alias", "Production", "Message", "ScheduledAt", "MaxTries", "ClientId", "ClientSecret", "Silence",});
        internal_static_notify_BroadcastRequest_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_notify_BroadcastRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_notify_BroadcastRequest_descriptor,
                new String[]{"Tags", "TagsAnd", "All", "Message", "ScheduledAt", "MaxTries", "Platforms", "ClientId", "ClientSecret", "Silence",});
        internal_static_notify_PushResponse_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_notify_PushResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_notify_PushResponse_descriptor,
                new String[]{"Code", "Message", "RequestId",});
        // Touches the dependency's descriptor once more so that class has finished its static
        // initialisation before this one is used.
        PayloadMessage.getDescriptor();
    }

    private PushServiceOuterClass() {
    }

    /**
     * No extensions are declared, so nothing is registered; the ExtensionRegistry overload just
     * forwards here.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
