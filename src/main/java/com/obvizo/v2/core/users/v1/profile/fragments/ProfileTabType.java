package com.obvizo.v2.core.users.v1.profile.fragments;

/**
 * Used to distinguish which profile tab needs to be opened
 */
enum ProfileTabType{
    UNKNOWN(-2),
    MY_ACCOUNT(0),
    MY_INFO(1);

    private final int mTabValue;

    /**
     * Only 0 and 1 are mapped. Any other value, including -2, gives UNKNOWN.
     */
    public static ProfileTabType getFromIntValue(int intValue){
        ProfileTabType result;

        switch (intValue){
            case 0:
                result = MY_ACCOUNT;
                break;
            case 1:
                result = MY_INFO;
                break;
            default:
                result = UNKNOWN;
                break;
        }

        return result;
    }

    /**
     * Constructor
     * @param tabValue Value associated with tab type
     */
    ProfileTabType(int tabValue){
        // This is the value that getFromIntValue reads back.
        this.mTabValue = tabValue;
    }

    public int getTabValue(){
        return mTabValue;
    }
}
