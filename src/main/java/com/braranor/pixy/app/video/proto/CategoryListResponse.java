/*
 * Wire response pairing a required INT32 ret with a repeated list of CategoryPB entries. It is
 * built through Builder, whose build checks ret before the private constructor stores ret and the
 * list returned by immutableCopyOf. equals and hashCode cover ret, then the list.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CategoryListResponse extends Message {

    public static final  Integer                 DEFAULT_RET      = 0;
    /**
     * Empty-list default for categoryPB. The constructors shown do not apply it.
     */
    public static final List<CategoryPB>    DEFAULT_CATEGORYPB = Collections.emptyList();
    private static final long                    serialVersionUID = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Each element is encoded as a CategoryPB message, one per entry, in list order.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 2, messageType = CategoryPB.class)
    public final List<CategoryPB> categoryPB;

    public CategoryListResponse(Integer ret, List<CategoryPB> categoryPB) {
        this.ret = ret;
        this.categoryPB = immutableCopyOf(categoryPB);
    }

    private CategoryListResponse(Builder builder) {
        this(builder.ret, builder.categoryPB);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof CategoryListResponse)) {
            return false;
        } else {
            CategoryListResponse that = (CategoryListResponse) obj;
            return equals(ret, that.ret)
                    && equals(categoryPB, that.categoryPB);
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (ret != null ? ret.hashCode() : 0);
            // A null list counts as 1, not 0. Example: ret 2 with a null list gives 2 * 37 + 1 =
            // 75.
            result = result * 37 + (categoryPB != null ? categoryPB.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CategoryListResponse> {

        public  Integer            ret;
        public List<CategoryPB> categoryPB;

        public Builder() {
        }

        public Builder(CategoryListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            ret = message.ret;
            // The list goes through copyOf, while ret is assigned directly.
            categoryPB = copyOf(message.categoryPB);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder categoryPB(List<CategoryPB> categoryPB) {
            // Passes the list through Wire's checkForNulls, which screens it for null elements,
            // before storing it.
            this.categoryPB = checkForNulls(categoryPB);
            return this;
        }

        @Override
        public CategoryListResponse build() {
            // Only ret is checked. An unset categoryPB does not fail the build.
            checkRequiredFields();
            return new CategoryListResponse(this);
        }
    }
}
