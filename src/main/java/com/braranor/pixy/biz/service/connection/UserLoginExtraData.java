/*
 * Config placeholder type whose toString only defers to the parent.
 */
package com.braranor.pixy.biz.service.connection;

import com.braranor.pixy.base.ConfigPlaceholder;

public class UserLoginExtraData extends ConfigPlaceholder {
    @Override
    public String toString() {
        return super.toString();
    }
}
