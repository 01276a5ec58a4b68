/*
 * Empty abstract base for chat blob payload types, adding nothing to ConfigPlaceholder.
 */
package com.braranor.pixy.dao.model;

import com.braranor.pixy.base.ConfigPlaceholder;

public abstract class BaseChatBlob extends ConfigPlaceholder {
}
