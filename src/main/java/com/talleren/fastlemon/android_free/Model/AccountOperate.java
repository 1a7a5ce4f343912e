package com.talleren.fastlemon.android_free.Model;

import com.talleren.fastlemon.android_free.Adapter.AccountTableAdapter;

/**
 * One row of a settings-style list (AccountTableAdapter): title, icon, flags and the command run
 * on a tap. The boolean constructor makes the divider that follows each group.
 */
public class AccountOperate
{
    public String title = "";
    public int iconId;
    public boolean hasCheckIn;
    public boolean hasNew;
    public Runnable command;
    public String version = "";
    public int itemType = AccountTableAdapter.ItemType.ItemTypeNormal.ordinal();

    public AccountOperate(String title, int iconId, boolean hasCheckIn, boolean hasNew, Runnable command)
    {
        this.title = title;
        this.iconId = iconId;
        this.hasCheckIn = hasCheckIn;
        this.hasNew = hasNew;
        this.command = command;
    }

    public AccountOperate(boolean isDivider)
    {
        if (isDivider)
        {
            itemType = AccountTableAdapter.ItemType.ItemTypeDivider.ordinal();
        }
    }

    public void SetVersionText(String version)
    {
        this.version = version;
    }
}
