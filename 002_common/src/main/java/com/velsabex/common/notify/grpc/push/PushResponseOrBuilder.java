package com.velsabex.common.notify.grpc.push;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by a message and its builder. Each string field also has a ByteString
 * accessor that gives its raw UTF-8 bytes.
 */
public interface PushResponseOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>int32 code = 1;</code>
     */
    int getCode();

    /**
     * <code>string message = 2;</code>
     */
    String getMessage();

    /**
     * <code>string message = 2;</code>
     */
    ByteString getMessageBytes();

    /**
     * <code>string request_id = 3;</code>
     */
    String getRequestId();

    /**
     * <code>string request_id = 3;</code>
     */
    ByteString getRequestIdBytes();
}
