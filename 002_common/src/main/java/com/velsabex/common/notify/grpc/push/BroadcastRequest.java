/*
 * Holds a read-only protocol buffer message for a broadcast push request, along with its mutable
 * Builder and the Platform enum. The request carries target tags with an and-flag, an all flag, a
 * nested payload Message, a schedule value, a retry count, a repeated Platform list, client
 * credentials and a silence flag. Encoded bytes come in through the static parseFrom methods,
 * which hand them to PARSER and from there to the private stream constructor. Objects are also
 * assembled through Builder setters and buildPartial, which passes the builder's lists to the
 * message and freezes them. writeTo calls getSerializedSize first because it reuses the packed
 * platform length that getSerializedSize caches.
 */
package com.velsabex.common.notify.grpc.push;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.velsabex.common.notify.grpc.payload.Message;
import com.velsabex.common.notify.grpc.payload.MessageOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances are read-only once constructed; the repeated fields are frozen before any caller can
 * see them. The only later writes are caches: the string or bytes form of the two string fields,
 * the serialized size, the packed platform length and the hash.
 */
public final class BroadcastRequest extends
        GeneratedMessageV3 implements
        BroadcastRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Each field number is combined with a wire type to form the key that the parser switches on,
     * as key = (number << 3) | wireType. For example, TAGS is field 1 with length-delimited type
     * 2, so its key is 10, and SILENCE is field 11 with varint type 0, so its key is 88.
     */
    public static final int TAGS_FIELD_NUMBER = 1;
    public static final int TAGS_AND_FIELD_NUMBER = 2;
    public static final int ALL_FIELD_NUMBER = 3;
    public static final int MESSAGE_FIELD_NUMBER = 4;
    public static final int SCHEDULED_AT_FIELD_NUMBER = 5;
    public static final int MAX_TRIES_FIELD_NUMBER = 6;
    public static final int PLATFORMS_FIELD_NUMBER = 7;
    public static final int CLIENT_ID_FIELD_NUMBER = 9;
    public static final int CLIENT_SECRET_FIELD_NUMBER = 10;
    public static final int SILENCE_FIELD_NUMBER = 11;
    /**
     * Turns a stored raw enum number into a Platform for the list views and indexed getters. A
     * number that forNumber does not know, such as 7, yields null and is reported as UNRECOGNIZED
     * instead of throwing, so unknown values received on the wire survive a read.
     */
    private static final Internal.ListAdapter.Converter<Integer, Platform> platforms_converter_ = new Internal.ListAdapter.Converter<Integer, Platform>() {
        public Platform convert(Integer from) {
            Platform result = Platform.valueOf(from.intValue());
            return result == null ? Platform.UNRECOGNIZED : result;
        }
    };
    /**
     * Shared empty instance, created in the static block. newBuilder, toBuilder and
     * Builder.mergeFrom compare against it by identity to skip needless merging.
     */
    private static final BroadcastRequest DEFAULT_INSTANCE;
    /**
     * Single parser shared by every static parse method. parsePartialFrom simply runs the stream
     * constructor, so any field handling during parsing lives in that constructor.
     */
    private static final Parser<BroadcastRequest> PARSER = new AbstractParser<BroadcastRequest>() {
        public BroadcastRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new BroadcastRequest(input, extensionRegistry);
        }
    };
    private int bitField0_;
    /**
     * Holds tags in the order they were read or added; after parsing or buildPartial it is an
     * unmodifiable view or the shared empty list.
     */
    private LazyStringList tags_;
    private boolean tagsAnd_;
    private boolean all_;
    private Message message_;
    private long scheduledAt_;
    private int maxTries_;
    /**
     * Stores platform values as raw enum numbers rather than Platform constants, so numbers this
     * enum does not define are kept and re-serialized unchanged.
     */
    private List<Integer> platforms_;
    /**
     * Byte length of the packed platform payload, written by getSerializedSize and read by writeTo
     * as the length prefix. It is only valid after getSerializedSize has run on this instance.
     */
    private int platformsMemoizedSerializedSize;
    /**
     * Holds either a String or a UTF-8 ByteString; each getter swaps in the form it needs and
     * caches it, and the field is volatile so a cached form written by one thread is seen by
     * others.
     */
    private volatile Object clientId_;
    private volatile Object clientSecret_;
    private boolean silence_;
    /**
     * Memo for isInitialized, where -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    public static final Descriptors.Descriptor getDescriptor() {
        return PushServiceOuterClass.internal_static_notify_BroadcastRequest_descriptor;
    }

    /**
     * Every parseFrom overload delegates to PARSER; the byte-based ones throw only
     * InvalidProtocolBufferException, while the stream-based ones below surface IOException
     * through parseWithIOException.
     */
    public static BroadcastRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (BroadcastRequest)PARSER.parseFrom(data);
    }

    public static BroadcastRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (BroadcastRequest)PARSER.parseFrom(data, extensionRegistry);
    }

    public static BroadcastRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (BroadcastRequest)PARSER.parseFrom(data);
    }

    public static BroadcastRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (BroadcastRequest)PARSER.parseFrom(data, extensionRegistry);
    }

    public static BroadcastRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (BroadcastRequest)PARSER.parseFrom(data);
    }

    public static BroadcastRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (BroadcastRequest)PARSER.parseFrom(data, extensionRegistry);
    }

    public static BroadcastRequest parseFrom(InputStream input) throws IOException {
        return (BroadcastRequest)GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static BroadcastRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (BroadcastRequest)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then parses exactly that many bytes, so several
     * messages can be read back to back from one stream.
     */
    public static BroadcastRequest parseDelimitedFrom(InputStream input) throws IOException {
        return (BroadcastRequest)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static BroadcastRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (BroadcastRequest)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static BroadcastRequest parseFrom(CodedInputStream input) throws IOException {
        return (BroadcastRequest)GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static BroadcastRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (BroadcastRequest)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Starts from the default instance; toBuilder recognizes it and returns a fresh Builder
     * without merging.
     */
    public static BroadcastRequest.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype into a fresh builder through mergeFrom, so only the prototype's
     * non-default scalars, non-empty strings, present message and non-empty lists are carried
     * over.
     */
    public static BroadcastRequest.Builder newBuilder(BroadcastRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static BroadcastRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<BroadcastRequest> parser() {
        return PARSER;
    }

    /**
     * Used only by Builder.buildPartial, which then assigns every field directly after this call.
     */
    private BroadcastRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Sets all fields to their proto3 defaults; the parsing constructor runs this first so absent
     * fields keep these values, and message_ is left null so hasMessage reports false.
     */
    private BroadcastRequest() {
        this.tags_ = LazyStringArrayList.EMPTY;
        this.tagsAnd_ = false;
        this.all_ = false;
        this.scheduledAt_ = 0L;
        this.maxTries_ = 0;
        this.platforms_ = Collections.emptyList();
        this.clientId_ = "";
        this.clientSecret_ = "";
        this.silence_ = false;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads keys until the end of input or an end-group key, filling fields as they arrive. A
     * repeated scalar field appearing twice keeps the last value, repeated fields accumulate, and
     * unrecognized keys go into the unknown field set.
     */
    private BroadcastRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // The registry is required here even though this message declares no extensions.
        if(extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            // Local flags recording which lists this constructor has replaced with fresh mutable
            // ones: bit 1 for tags and bit 64 for platforms, matching the bits the Builder uses.
            int mutable_bitField0_ = 0;
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    // readTag returns 0 at the end of input, which ends the loop in case 0.
                    int tag = input.readTag();
                    int i;
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        // Key 10 is field 1 with length-delimited type; each occurrence appends
                        // one tag. The first one swaps the shared empty list for a new mutable
                        // list, because the empty list cannot be added to.
                        case 10:
                            String s = input.readStringRequireUtf8();
                            if((mutable_bitField0_ & 1) != 1) {
                                this.tags_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 1;
                            }

                            this.tags_.add(s);
                            break;
                        case 16:
                            this.tagsAnd_ = input.readBool();
                            break;
                        case 24:
                            this.all_ = input.readBool();
                            break;
                        // If field 4 occurs more than once, the later occurrence is merged into
                        // the earlier one instead of replacing it, which matches the proto rule
                        // for repeated singular message fields.
                        case 34:
                            Message.Builder subBuilder = null;
                            if(this.message_ != null) {
                                subBuilder = this.message_.toBuilder();
                            }

                            this.message_ = (Message)input.readMessage(Message.parser(), extensionRegistry);
                            if(subBuilder != null) {
                                subBuilder.mergeFrom(this.message_);
                                this.message_ = subBuilder.buildPartial();
                            }
                            break;
                        case 40:
                            this.scheduledAt_ = input.readInt64();
                            break;
                        case 48:
                            this.maxTries_ = input.readInt32();
                            break;
                        // Key 56 is field 7 as a single unpacked varint; each occurrence adds one
                        // number, and a later packed block for the same field appends to the same
                        // list.
                        case 56:
                            i = input.readEnum();
                            if((mutable_bitField0_ & 64) != 64) {
                                this.platforms_ = new ArrayList();
                                mutable_bitField0_ |= 64;
                            }

                            this.platforms_.add(Integer.valueOf(i));
                            break;
                        case 58:
                            // packed encoding of the platforms field
                            int length = input.readRawVarint32();
                            // The declared length bounds reading so the loop below stops exactly
                            // at the block's end; popLimit restores the outer limit afterwards.
                            int oldLimit = input.pushLimit(length);
                            // A zero-length packed block creates no list and leaves the shared
                            // empty list in place.
                            if((mutable_bitField0_ & 64) != 64 && input.getBytesUntilLimit() > 0) {
                                this.platforms_ = new ArrayList();
                                mutable_bitField0_ |= 64;
                            }

                            while(input.getBytesUntilLimit() > 0) {
                                i = input.readEnum();
                                this.platforms_.add(Integer.valueOf(i));
                            }

                            input.popLimit(oldLimit);
                            break;
                        // Keys 74 and 82 are fields 9 and 10; readStringRequireUtf8 rejects bytes
                        // that are not valid UTF-8 with an InvalidProtocolBufferException.
                        case 74:
                            String s1 = input.readStringRequireUtf8();
                            this.clientId_ = s1;
                            break;
                        case 82:
                            String s2 = input.readStringRequireUtf8();
                            this.clientSecret_ = s2;
                            break;
                        case 88:
                            this.silence_ = input.readBool();
                            break;
                        // parseUnknownFieldProto3 stores the field in unknownFields and returns
                        // false only on an end-group key, which then stops the loop.
                        default:
                            if(!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message to the exception, so a caller such as
                // Builder.mergeFrom can keep what was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so even a partial message handed out with an
                // exception has frozen lists and a built unknown field set.
                if((mutable_bitField0_ & 1) == 1) {
                    this.tags_ = this.tags_.getUnmodifiableView();
                }

                if((mutable_bitField0_ & 64) == 64) {
                    this.platforms_ = Collections.unmodifiableList(this.platforms_);
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushServiceOuterClass.internal_static_notify_BroadcastRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(BroadcastRequest.class, BroadcastRequest.Builder.class);
    }

    /**
     * Returns the stored list directly; after parsing or building it is already unmodifiable, so
     * callers cannot change this message through it.
     */
    public ProtocolStringList getTagsList() {
        return this.tags_;
    }

    public int getTagsCount() {
        return this.tags_.size();
    }

    public String getTags(int index) {
        return (String)this.tags_.get(index);
    }

    public ByteString getTagsBytes(int index) {
        return this.tags_.getByteString(index);
    }

    public boolean getTagsAnd() {
        return this.tagsAnd_;
    }

    public boolean getAll() {
        return this.all_;
    }

    /**
     * Presence is tracked only through null, so a message explicitly set to the default instance
     * still counts as present and is serialized.
     */
    public boolean hasMessage() {
        return this.message_ != null;
    }

    /**
     * Never returns null; an absent payload reads as Message's default instance, so check
     * hasMessage to tell absent from empty.
     */
    public Message getMessage() {
        return this.message_ == null?Message.getDefaultInstance():this.message_;
    }

    public MessageOrBuilder getMessageOrBuilder() {
        return this.getMessage();
    }

    public long getScheduledAt() {
        return this.scheduledAt_;
    }

    public int getMaxTries() {
        return this.maxTries_;
    }

    /**
     * Wraps the raw numbers in a converting view each call, with no copying; unknown numbers
     * appear as UNRECOGNIZED.
     */
    public List<Platform> getPlatformsList() {
        return new Internal.ListAdapter(this.platforms_, platforms_converter_);
    }

    public int getPlatformsCount() {
        return this.platforms_.size();
    }

    public Platform getPlatforms(int index) {
        return (Platform)platforms_converter_.convert(this.platforms_.get(index));
    }

    /**
     * Raw numbers, including ones Platform does not define; use this list when the exact wire
     * value matters.
     */
    public List<Integer> getPlatformsValueList() {
        return this.platforms_;
    }

    public int getPlatformsValue(int index) {
        return ((Integer)this.platforms_.get(index)).intValue();
    }

    /**
     * After the first call on a parsed message, the UTF-8 decoded String replaces the stored
     * bytes, so later calls skip decoding.
     */
    public String getClientId() {
        Object ref = this.clientId_;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.clientId_ = s;
            return s;
        }
    }

    /**
     * Encodes and caches the bytes form, which writeTo and getSerializedSize use when checking for
     * emptiness and writing the field.
     */
    public ByteString getClientIdBytes() {
        Object ref = this.clientId_;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.clientId_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    public String getClientSecret() {
        Object ref = this.clientSecret_;
        if(ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.clientSecret_ = s;
            return s;
        }
    }

    public ByteString getClientSecretBytes() {
        Object ref = this.clientSecret_;
        if(ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.clientSecret_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    public boolean getSilence() {
        return this.silence_;
    }

    /**
     * No field is required, so the first call stores 1 and every call returns true; nothing in
     * this class sets the memo to 0.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if(isInitialized == 1) {
            return true;
        } else if(isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    /**
     * Fields are written in field-number order, and scalar fields equal to their default are
     * skipped, so a default boolean, a 0 or an empty string produces no bytes.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        // Called for its side effect: it fills platformsMemoizedSerializedSize, which the packed
        // length prefix below depends on.
        this.getSerializedSize();

        // getRaw yields the stored String or ByteString, and writeString handles either form
        // without converting.
        for(int size = 0; size < this.tags_.size(); ++size) {
            GeneratedMessageV3.writeString(output, 1, this.tags_.getRaw(size));
        }

        if(this.tagsAnd_) {
            output.writeBool(2, this.tagsAnd_);
        }

        if(this.all_) {
            output.writeBool(3, this.all_);
        }

        if(this.message_ != null) {
            output.writeMessage(4, this.getMessage());
        }

        if(this.scheduledAt_ != 0L) {
            output.writeInt64(5, this.scheduledAt_);
        }

        if(this.maxTries_ != 0) {
            output.writeInt32(6, this.maxTries_);
        }

        // Platforms always go out packed: one key 58, the byte length, then the bare varints. For
        // example, [IOS, Android, WinPhone] writes 58, 3, 1, 2, 3.
        if(this.getPlatformsList().size() > 0) {
            output.writeUInt32NoTag(58);
            output.writeUInt32NoTag(this.platformsMemoizedSerializedSize);
        }

        // With an empty list this loop writes nothing, matching the skipped header above.
        for(int size = 0; size < this.platforms_.size(); ++size) {
            output.writeEnumNoTag(this.platforms_.get(size));
        }

        // getClientIdBytes caches the bytes form, so the following writeString finds a ByteString
        // and does not encode again.
        if(!this.getClientIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 9, this.clientId_);
        }

        if(!this.getClientSecretBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 10, this.clientSecret_);
        }

        if(this.silence_) {
            output.writeBool(11, this.silence_);
        }

        // Unknown fields kept from parsing are written last, so a message re-sends fields it does
        // not understand.
        this.unknownFields.writeTo(output);
    }

    /**
     * Cached in memoizedSize, where -1 means not yet computed; this is safe because the message
     * never changes after construction.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if(size != -1) {
            return size;
        } else {
            size = 0;

            int i;
            int dataSize;
            // Each tag costs its length varint plus its bytes; the key bytes are added separately
            // below. For example, "ab" costs 1 + 2 = 3 here, and 4 in total with its key byte.
            for(i = 0; i < this.tags_.size(); ++i) {
                dataSize = 0;
                dataSize += computeStringSizeNoTag(this.tags_.getRaw(i));
                size += dataSize;
            }

            // Key 10 fits in one varint byte, so each tag adds exactly one byte of key.
            size += 1 * this.getTagsList().size();
            if(this.tagsAnd_) {
                size += CodedOutputStream.computeBoolSize(2, this.tagsAnd_);
            }

            if(this.all_) {
                size += CodedOutputStream.computeBoolSize(3, this.all_);
            }

            if(this.message_ != null) {
                size += CodedOutputStream.computeMessageSize(4, this.getMessage());
            }

            if(this.scheduledAt_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, this.scheduledAt_);
            }

            if(this.maxTries_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, this.maxTries_);
            }

            // Sums the packed payload alone: enum numbers 0 to 3 take one byte each, so three
            // platforms give dataSize 3.
            dataSize = 0;

            for(i = 0; i < this.platforms_.size(); ++i) {
                dataSize += CodedOutputStream.computeEnumSizeNoTag(((Integer)this.platforms_.get(i)).intValue());
            }

            size += dataSize;
            // Adds one byte for key 58 and the varint length of dataSize. With dataSize 3, the
            // field totals 1 + 1 + 3 = 5 bytes.
            if(!this.getPlatformsList().isEmpty()) {
                ++size;
                size += CodedOutputStream.computeUInt32SizeNoTag(dataSize);
            }

            // Stored even when the list is empty, so writeTo always reads a value that matches the
            // current list.
            this.platformsMemoizedSerializedSize = dataSize;
            if(!this.getClientIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(9, this.clientId_);
            }

            if(!this.getClientSecretBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(10, this.clientSecret_);
            }

            if(this.silence_) {
                size += CodedOutputStream.computeBoolSize(11, this.silence_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Compares field by field, including unknown fields; an object of another type falls back to
     * the superclass equality.
     */
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof BroadcastRequest)) {
            return super.equals(obj);
        } else {
            BroadcastRequest other = (BroadcastRequest)obj;
            boolean result = true;
            result = result && this.getTagsList().equals(other.getTagsList());
            result = result && this.getTagsAnd() == other.getTagsAnd();
            result = result && this.getAll() == other.getAll();
            // Presence must match before content is compared, so an absent payload never equals an
            // explicitly set default payload.
            result = result && this.hasMessage() == other.hasMessage();
            if(this.hasMessage()) {
                result = result && this.getMessage().equals(other.getMessage());
            }

            result = result && this.getScheduledAt() == other.getScheduledAt();
            result = result && this.getMaxTries() == other.getMaxTries();
            // Compares raw numbers, so two unknown values that differ are unequal even though both
            // read as UNRECOGNIZED.
            result = result && this.platforms_.equals(other.platforms_);
            result = result && this.getClientId().equals(other.getClientId());
            result = result && this.getClientSecret().equals(other.getClientSecret());
            result = result && this.getSilence() == other.getSilence();
            result = result && this.unknownFields.equals(other.unknownFields);
            return result;
        }
    }

    /**
     * Cached in memoizedHashCode, where 0 means not computed; a hash that happens to be 0 is
     * recomputed on every call, with the same result.
     */
    public int hashCode() {
        if(this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            // Mixes in the descriptor, then for each included field its number followed by its
            // value, so equal values in different fields give different hashes.
            hash = 19 * hash + getDescriptor().hashCode();
            // Repeated fields and the message are mixed in only when non-empty or present, while
            // scalars are always included, which keeps the result consistent with equals.
            if(this.getTagsCount() > 0) {
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getTagsList().hashCode();
            }

            hash = 37 * hash + 2;
            hash = 53 * hash + Internal.hashBoolean(this.getTagsAnd());
            hash = 37 * hash + 3;
            hash = 53 * hash + Internal.hashBoolean(this.getAll());
            if(this.hasMessage()) {
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getMessage().hashCode();
            }

            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(this.getScheduledAt());
            hash = 37 * hash + 6;
            hash = 53 * hash + this.getMaxTries();
            if(this.getPlatformsCount() > 0) {
                hash = 37 * hash + 7;
                hash = 53 * hash + this.platforms_.hashCode();
            }

            hash = 37 * hash + 9;
            hash = 53 * hash + this.getClientId().hashCode();
            hash = 37 * hash + 10;
            hash = 53 * hash + this.getClientSecret().hashCode();
            hash = 37 * hash + 11;
            hash = 53 * hash + Internal.hashBoolean(this.getSilence());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    public BroadcastRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * The default instance has nothing to copy, so it skips mergeFrom.
     */
    public BroadcastRequest.Builder toBuilder() {
        return this == DEFAULT_INSTANCE?new BroadcastRequest.Builder():(new BroadcastRequest.Builder()).mergeFrom(this);
    }

    protected BroadcastRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        BroadcastRequest.Builder builder = new BroadcastRequest.Builder(parent);
        return builder;
    }

    public Parser<BroadcastRequest> getParserForType() {
        return PARSER;
    }

    public BroadcastRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new BroadcastRequest();
    }

    /**
     * Target platform values carried in the platforms field; UNRECOGNIZED stands for any wire
     * number outside 0 to 3 and has no number of its own.
     */
    public static enum Platform implements ProtocolMessageEnum {
        ALL(0),
        IOS(1),
        Android(2),
        WinPhone(3),
        UNRECOGNIZED(-1);

        public static final int ALL_VALUE = 0;
        public static final int IOS_VALUE = 1;
        public static final int Android_VALUE = 2;
        public static final int WinPhone_VALUE = 3;
        private static final Internal.EnumLiteMap<Platform> internalValueMap = new Internal.EnumLiteMap<Platform>() {
            public Platform findValueByNumber(int number) {
                return Platform.forNumber(number);
            }
        };
        private static final BroadcastRequest.Platform[] VALUES = values();
        private final int value;

        /**
         * Throws for UNRECOGNIZED, so Builder.addPlatforms or setPlatforms given UNRECOGNIZED fail
         * here; use addPlatformsValue to store a raw unknown number.
         */
        public final int getNumber() {
            if(this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
            } else {
                return this.value;
            }
        }

        @Deprecated
        public static BroadcastRequest.Platform valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null rather than UNRECOGNIZED for unknown numbers; callers such as
         * platforms_converter_ map that null to UNRECOGNIZED themselves.
         */
        public static BroadcastRequest.Platform forNumber(int value) {
            switch(value) {
                case 0:
                    return ALL;
                case 1:
                    return IOS;
                case 2:
                    return Android;
                case 3:
                    return WinPhone;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<BroadcastRequest.Platform> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Platform is the first enum type declared inside BroadcastRequest's descriptor, hence
         * index 0.
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)BroadcastRequest.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Rejects descriptors of other enum types; an index of -1 maps to UNRECOGNIZED, and any
         * other index picks the constant by position in VALUES.
         */
        public static BroadcastRequest.Platform valueOf(Descriptors.EnumValueDescriptor desc) {
            if(desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
                return desc.getIndex() == -1?UNRECOGNIZED:VALUES[desc.getIndex()];
            }
        }

        private Platform(int value) {
            this.value = value;
        }
    }

    /**
     * Mutable counterpart used to assemble a BroadcastRequest. Its lists are shared with built
     * messages until the next change, when they are copied first.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<BroadcastRequest.Builder> implements
            BroadcastRequestOrBuilder {
        /**
         * Ownership flags: bit 1 means tags_ is a private mutable list, and bit 64 means
         * platforms_ is. When a bit is clear, the list may be shared or empty and must be copied
         * before it is changed.
         */
        private int bitField0_;
        private LazyStringList tags_;
        private boolean tagsAnd_;
        private boolean all_;
        private Message message_;
        /**
         * Once created by getMessageFieldBuilder, this holds the payload and message_ stays null;
         * every message accessor checks this first.
         */
        private SingleFieldBuilderV3<Message, Message.Builder, MessageOrBuilder> messageBuilder_;
        private long scheduledAt_;
        private int maxTries_;
        private List<Integer> platforms_;
        private Object clientId_;
        private Object clientSecret_;
        private boolean silence_;

        public static final Descriptors.Descriptor getDescriptor() {
            return PushServiceOuterClass.internal_static_notify_BroadcastRequest_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return PushServiceOuterClass.internal_static_notify_BroadcastRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(BroadcastRequest.class, BroadcastRequest.Builder.class);
        }

        /**
         * Starts with shared empty lists and clear ownership bits, so the first add goes through
         * ensure...IsMutable and makes a private copy.
         */
        private Builder() {
            this.tags_ = LazyStringArrayList.EMPTY;
            this.message_ = null;
            this.platforms_ = Collections.emptyList();
            this.clientId_ = "";
            this.clientSecret_ = "";
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.tags_ = LazyStringArrayList.EMPTY;
            this.message_ = null;
            this.platforms_ = Collections.emptyList();
            this.clientId_ = "";
            this.clientSecret_ = "";
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if(GeneratedMessageV3.alwaysUseFieldBuilders) {
                ;
            }

        }

        /**
         * Resets every field and drops any nested message builder, so a previously obtained
         * getMessageBuilder result no longer affects this builder.
         */
        public BroadcastRequest.Builder clear() {
            super.clear();
            this.tags_ = LazyStringArrayList.EMPTY;
            // -2 is ~1 in two's complement and clears only the tags bit; -65 below is ~64 and
            // clears only the platforms bit.
            this.bitField0_ &= -2;
            this.tagsAnd_ = false;
            this.all_ = false;
            if(this.messageBuilder_ == null) {
                this.message_ = null;
            } else {
                this.message_ = null;
                this.messageBuilder_ = null;
            }

            this.scheduledAt_ = 0L;
            this.maxTries_ = 0;
            this.platforms_ = Collections.emptyList();
            this.bitField0_ &= -65;
            this.clientId_ = "";
            this.clientSecret_ = "";
            this.silence_ = false;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return PushServiceOuterClass.internal_static_notify_BroadcastRequest_descriptor;
        }

        public BroadcastRequest getDefaultInstanceForType() {
            return BroadcastRequest.getDefaultInstance();
        }

        /**
         * Always returns the result here, because BroadcastRequest.isInitialized returns true.
         */
        public BroadcastRequest build() {
            BroadcastRequest result = this.buildPartial();
            if(!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Hands the builder's lists to the result without copying. It first freezes them and
         * clears the ownership bits, so a later add on this builder copies instead of changing the
         * built message.
         */
        public BroadcastRequest buildPartial() {
            BroadcastRequest result = new BroadcastRequest(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if((this.bitField0_ & 1) == 1) {
                this.tags_ = this.tags_.getUnmodifiableView();
                this.bitField0_ &= -2;
            }

            result.tags_ = this.tags_;
            result.tagsAnd_ = this.tagsAnd_;
            result.all_ = this.all_;
            // With a nested builder active, its current payload is built; otherwise message_ is
            // passed on, possibly null, which means absent.
            if(this.messageBuilder_ == null) {
                result.message_ = this.message_;
            } else {
                result.message_ = (Message)this.messageBuilder_.build();
            }

            result.scheduledAt_ = this.scheduledAt_;
            result.maxTries_ = this.maxTries_;
            if((this.bitField0_ & 64) == 64) {
                this.platforms_ = Collections.unmodifiableList(this.platforms_);
                this.bitField0_ &= -65;
            }

            result.platforms_ = this.platforms_;
            result.clientId_ = this.clientId_;
            result.clientSecret_ = this.clientSecret_;
            result.silence_ = this.silence_;
            // The message has no has-bits to carry, so its flag word is left at 0.
            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
        }

        public BroadcastRequest.Builder clone() {
            return (BroadcastRequest.Builder)super.clone();
        }

        public BroadcastRequest.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (BroadcastRequest.Builder)super.setField(field, value);
        }

        public BroadcastRequest.Builder clearField(Descriptors.FieldDescriptor field) {
            return (BroadcastRequest.Builder)super.clearField(field);
        }

        public BroadcastRequest.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (BroadcastRequest.Builder)super.clearOneof(oneof);
        }

        public BroadcastRequest.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (BroadcastRequest.Builder)super.setRepeatedField(field, index, value);
        }

        public BroadcastRequest.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (BroadcastRequest.Builder)super.addRepeatedField(field, value);
        }

        /**
         * Only a BroadcastRequest takes the typed path below; any other message type goes through
         * the descriptor-based merge of the superclass.
         */
        public BroadcastRequest.Builder mergeFrom(com.google.protobuf.Message other) {
            if(other instanceof BroadcastRequest) {
                return this.mergeFrom((BroadcastRequest)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Scalars and strings from other override this builder's values only when they are
         * non-default, so merging can never reset a field to false, 0 or empty. Lists are
         * concatenated and the payload is merged recursively.
         */
        public BroadcastRequest.Builder mergeFrom(BroadcastRequest other) {
            if(other == BroadcastRequest.getDefaultInstance()) {
                return this;
            } else {
                // When this list is empty, other's list is shared, since it is unmodifiable, with
                // the ownership bit cleared. Otherwise the two lists are joined, with other's
                // items after this builder's.
                if(!other.tags_.isEmpty()) {
                    if(this.tags_.isEmpty()) {
                        this.tags_ = other.tags_;
                        this.bitField0_ &= -2;
                    } else {
                        this.ensureTagsIsMutable();
                        this.tags_.addAll(other.tags_);
                    }

                    this.onChanged();
                }

                // A false value in other is indistinguishable from unset, so only true is copied.
                if(other.getTagsAnd()) {
                    this.setTagsAnd(other.getTagsAnd());
                }

                if(other.getAll()) {
                    this.setAll(other.getAll());
                }

                if(other.hasMessage()) {
                    this.mergeMessage(other.getMessage());
                }

                if(other.getScheduledAt() != 0L) {
                    this.setScheduledAt(other.getScheduledAt());
                }

                if(other.getMaxTries() != 0) {
                    this.setMaxTries(other.getMaxTries());
                }

                if(!other.platforms_.isEmpty()) {
                    if(this.platforms_.isEmpty()) {
                        this.platforms_ = other.platforms_;
                        this.bitField0_ &= -65;
                    } else {
                        this.ensurePlatformsIsMutable();
                        this.platforms_.addAll(other.platforms_);
                    }

                    this.onChanged();
                }

                // Copies the stored form, String or ByteString, without converting it.
                if(!other.getClientId().isEmpty()) {
                    this.clientId_ = other.clientId_;
                    this.onChanged();
                }

                if(!other.getClientSecret().isEmpty()) {
                    this.clientSecret_ = other.clientSecret_;
                    this.onChanged();
                }

                if(other.getSilence()) {
                    this.setSilence(other.getSilence());
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * If parsing fails, the finally block still merges whatever was read before the error, and
         * the exception is rethrown afterwards, so the builder may be partly updated when this
         * throws.
         */
        public BroadcastRequest.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            BroadcastRequest parsedMessage = null;

            try {
                parsedMessage = (BroadcastRequest)BroadcastRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the original IOException when the parse failure came
                // from the stream, and the parse exception otherwise.
                parsedMessage = (BroadcastRequest)e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if(parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        /**
         * Copy-on-write: the first change after sharing or building copies the list into a new
         * LazyStringArrayList and marks it owned.
         */
        private void ensureTagsIsMutable() {
            if((this.bitField0_ & 1) != 1) {
                this.tags_ = new LazyStringArrayList(this.tags_);
                this.bitField0_ |= 1;
            }

        }

        /**
         * Returns a read-only view over the builder's current list, so later adds through this
         * builder show through it.
         */
        public ProtocolStringList getTagsList() {
            return this.tags_.getUnmodifiableView();
        }

        public int getTagsCount() {
            return this.tags_.size();
        }

        public String getTags(int index) {
            return (String)this.tags_.get(index);
        }

        public ByteString getTagsBytes(int index) {
            return this.tags_.getByteString(index);
        }

        /**
         * Null values are rejected; index bounds are left to the list's set method.
         */
        public BroadcastRequest.Builder setTags(int index, String value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                this.ensureTagsIsMutable();
                this.tags_.set(index, value);
                this.onChanged();
                return this;
            }
        }

        public BroadcastRequest.Builder addTags(String value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                this.ensureTagsIsMutable();
                this.tags_.add(value);
                this.onChanged();
                return this;
            }
        }

        /**
         * Makes the list owned first, then appends through the library helper.
         */
        public BroadcastRequest.Builder addAllTags(Iterable<String> values) {
            this.ensureTagsIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.tags_);
            this.onChanged();
            return this;
        }

        /**
         * Reverts to the shared empty list and clears ownership, so the next add copies again.
         */
        public BroadcastRequest.Builder clearTags() {
            this.tags_ = LazyStringArrayList.EMPTY;
            this.bitField0_ &= -2;
            this.onChanged();
            return this;
        }

        /**
         * Checks that the bytes are valid UTF-8 before storing them, so that getTags can later
         * decode them.
         */
        public BroadcastRequest.Builder addTagsBytes(ByteString value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                BroadcastRequest.checkByteStringIsUtf8(value);
                this.ensureTagsIsMutable();
                this.tags_.add(value);
                this.onChanged();
                return this;
            }
        }

        public boolean getTagsAnd() {
            return this.tagsAnd_;
        }

        public BroadcastRequest.Builder setTagsAnd(boolean value) {
            this.tagsAnd_ = value;
            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder clearTagsAnd() {
            this.tagsAnd_ = false;
            this.onChanged();
            return this;
        }

        public boolean getAll() {
            return this.all_;
        }

        public BroadcastRequest.Builder setAll(boolean value) {
            this.all_ = value;
            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder clearAll() {
            this.all_ = false;
            this.onChanged();
            return this;
        }

        /**
         * True when either holder has a value; after getMessageBuilder, presence is reported even
         * if nothing was set on the nested builder.
         */
        public boolean hasMessage() {
            return this.messageBuilder_ != null || this.message_ != null;
        }

        /**
         * Returns the nested builder's current message if one exists, then message_, then
         * Message's default instance, so it never returns null.
         */
        public Message getMessage() {
            return this.messageBuilder_ == null?(this.message_ == null?Message.getDefaultInstance():this.message_):(Message)this.messageBuilder_.getMessage();
        }

        /**
         * With a nested builder active, the value goes to the nested builder; the null check in
         * this method covers only the plain path.
         */
        public BroadcastRequest.Builder setMessage(Message value) {
            if(this.messageBuilder_ == null) {
                if(value == null) {
                    throw new NullPointerException();
                }

                this.message_ = value;
                this.onChanged();
            } else {
                this.messageBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * Builds the given builder right away; later changes to that builder do not reach this
         * request.
         */
        public BroadcastRequest.Builder setMessage(Message.Builder builderForValue) {
            if(this.messageBuilder_ == null) {
                this.message_ = builderForValue.build();
                this.onChanged();
            } else {
                this.messageBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges into an existing payload field by field; with no payload yet, value is stored as
         * is.
         */
        public BroadcastRequest.Builder mergeMessage(Message value) {
            if(this.messageBuilder_ == null) {
                if(this.message_ != null) {
                    this.message_ = Message.newBuilder(this.message_).mergeFrom(value).buildPartial();
                } else {
                    this.message_ = value;
                }

                this.onChanged();
            } else {
                this.messageBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Removing the payload also drops any nested builder, so a previously obtained
         * getMessageBuilder result is detached.
         */
        public BroadcastRequest.Builder clearMessage() {
            if(this.messageBuilder_ == null) {
                this.message_ = null;
                this.onChanged();
            } else {
                this.message_ = null;
                this.messageBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches this builder to nested-builder mode and marks it changed before returning,
         * because the caller may edit the payload through the returned builder.
         */
        public Message.Builder getMessageBuilder() {
            this.onChanged();
            return (Message.Builder)this.getMessageFieldBuilder().getBuilder();
        }

        public MessageOrBuilder getMessageOrBuilder() {
            return this.messageBuilder_ != null?(MessageOrBuilder)this.messageBuilder_.getMessageOrBuilder():(this.message_ == null?Message.getDefaultInstance():this.message_);
        }

        /**
         * Creates the nested builder once, seeded with the current payload or the default
         * instance, then clears message_ so that only one holder is in use.
         */
        private SingleFieldBuilderV3<Message, Message.Builder, MessageOrBuilder> getMessageFieldBuilder() {
            if(this.messageBuilder_ == null) {
                this.messageBuilder_ = new SingleFieldBuilderV3(this.getMessage(), this.getParentForChildren(), this.isClean());
                this.message_ = null;
            }

            return this.messageBuilder_;
        }

        public long getScheduledAt() {
            return this.scheduledAt_;
        }

        public BroadcastRequest.Builder setScheduledAt(long value) {
            this.scheduledAt_ = value;
            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder clearScheduledAt() {
            this.scheduledAt_ = 0L;
            this.onChanged();
            return this;
        }

        public int getMaxTries() {
            return this.maxTries_;
        }

        public BroadcastRequest.Builder setMaxTries(int value) {
            this.maxTries_ = value;
            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder clearMaxTries() {
            this.maxTries_ = 0;
            this.onChanged();
            return this;
        }

        /**
         * Copy-on-write for the raw number list; the copy is an ArrayList owned by this builder.
         */
        private void ensurePlatformsIsMutable() {
            if((this.bitField0_ & 64) != 64) {
                this.platforms_ = new ArrayList(this.platforms_);
                this.bitField0_ |= 64;
            }

        }

        /**
         * A converting view over the live list, with unknown numbers shown as UNRECOGNIZED.
         */
        public List<BroadcastRequest.Platform> getPlatformsList() {
            return new Internal.ListAdapter(this.platforms_, BroadcastRequest.platforms_converter_);
        }

        public int getPlatformsCount() {
            return this.platforms_.size();
        }

        public BroadcastRequest.Platform getPlatforms(int index) {
            return (BroadcastRequest.Platform)BroadcastRequest.platforms_converter_.convert(this.platforms_.get(index));
        }

        /**
         * Stores the constant's number; UNRECOGNIZED makes getNumber throw
         * IllegalArgumentException.
         */
        public BroadcastRequest.Builder setPlatforms(int index, BroadcastRequest.Platform value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                this.ensurePlatformsIsMutable();
                this.platforms_.set(index, Integer.valueOf(value.getNumber()));
                this.onChanged();
                return this;
            }
        }

        public BroadcastRequest.Builder addPlatforms(BroadcastRequest.Platform value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                this.ensurePlatformsIsMutable();
                this.platforms_.add(Integer.valueOf(value.getNumber()));
                this.onChanged();
                return this;
            }
        }

        /**
         * The list is made owned before the loop; an UNRECOGNIZED element throws partway through,
         * leaving the elements before it already added.
         */
        public BroadcastRequest.Builder addAllPlatforms(Iterable<? extends BroadcastRequest.Platform> values) {
            this.ensurePlatformsIsMutable();

            for(BroadcastRequest.Platform value : values) {
                this.platforms_.add(Integer.valueOf(value.getNumber()));
            }

            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder clearPlatforms() {
            this.platforms_ = Collections.emptyList();
            this.bitField0_ &= -65;
            this.onChanged();
            return this;
        }

        /**
         * Read-only wrapper over the live list, including unknown numbers.
         */
        public List<Integer> getPlatformsValueList() {
            return Collections.unmodifiableList(this.platforms_);
        }

        public int getPlatformsValue(int index) {
            return ((Integer)this.platforms_.get(index)).intValue();
        }

        /**
         * Accepts any int without checking; numbers outside 0 to 3 are kept and later read back as
         * UNRECOGNIZED.
         */
        public BroadcastRequest.Builder setPlatformsValue(int index, int value) {
            this.ensurePlatformsIsMutable();
            this.platforms_.set(index, Integer.valueOf(value));
            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder addPlatformsValue(int value) {
            this.ensurePlatformsIsMutable();
            this.platforms_.add(Integer.valueOf(value));
            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder addAllPlatformsValue(Iterable<Integer> values) {
            this.ensurePlatformsIsMutable();

            for(Integer integer : values) {
                int value = integer.intValue();
                this.platforms_.add(Integer.valueOf(value));
            }

            this.onChanged();
            return this;
        }

        /**
         * Decodes and caches a ByteString value, for example one set through setClientIdBytes or
         * copied by mergeFrom.
         */
        public String getClientId() {
            Object ref = this.clientId_;
            if(!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.clientId_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        /**
         * Null is rejected; any other String is stored as given, and its bytes form is computed
         * later if needed.
         */
        public BroadcastRequest.Builder setClientId(String value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                this.clientId_ = value;
                this.onChanged();
                return this;
            }
        }

        public ByteString getClientIdBytes() {
            Object ref = this.clientId_;
            if(ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.clientId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * The bytes must be valid UTF-8 and are stored as given, to be decoded on the first
         * getClientId.
         */
        public BroadcastRequest.Builder setClientIdBytes(ByteString value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                BroadcastRequest.checkByteStringIsUtf8(value);
                this.clientId_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Resets to the default instance's value; the same pattern is used by clearClientSecret.
         */
        public BroadcastRequest.Builder clearClientId() {
            this.clientId_ = BroadcastRequest.getDefaultInstance().getClientId();
            this.onChanged();
            return this;
        }

        public String getClientSecret() {
            Object ref = this.clientSecret_;
            if(!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.clientSecret_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public BroadcastRequest.Builder setClientSecret(String value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                this.clientSecret_ = value;
                this.onChanged();
                return this;
            }
        }

        public ByteString getClientSecretBytes() {
            Object ref = this.clientSecret_;
            if(ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.clientSecret_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public BroadcastRequest.Builder setClientSecretBytes(ByteString value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                BroadcastRequest.checkByteStringIsUtf8(value);
                this.clientSecret_ = value;
                this.onChanged();
                return this;
            }
        }

        public BroadcastRequest.Builder clearClientSecret() {
            this.clientSecret_ = BroadcastRequest.getDefaultInstance().getClientSecret();
            this.onChanged();
            return this;
        }

        public boolean getSilence() {
            return this.silence_;
        }

        public BroadcastRequest.Builder setSilence(boolean value) {
            this.silence_ = value;
            this.onChanged();
            return this;
        }

        public BroadcastRequest.Builder clearSilence() {
            this.silence_ = false;
            this.onChanged();
            return this;
        }

        /**
         * Replaces the unknown field set; mergeUnknownFields below merges into the existing one
         * instead.
         */
        public final BroadcastRequest.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (BroadcastRequest.Builder)super.setUnknownFieldsProto3(unknownFields);
        }

        public final BroadcastRequest.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (BroadcastRequest.Builder)super.mergeUnknownFields(unknownFields);
        }
    }
}
