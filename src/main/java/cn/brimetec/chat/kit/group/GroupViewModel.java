/*
 * Answers group lookups for the chat screens. Both methods ignore their arguments and return null,
 * so every caller has to handle a missing group and a missing member.
 */
package cn.brimetec.chat.kit.group;

import androidx.lifecycle.ViewModel;

import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;

/**
 * Group profiles and members, which come from the IM server: the client has none, so both are
 * unknown (null).
 */
public class GroupViewModel extends ViewModel {
    /**
     * Returns null even when refresh is true. Nothing here starts a fetch or notifies anyone
     * later.
     */
    public GroupInfo getGroupInfo(String groupId, boolean refresh) {
        return null;
    }

    public GroupMember getGroupMember(String groupId, String memberId) {
        return null;
    }
}
