/*
 * Holds a tree of plain data objects with no behaviour of their own. The root keeps ten
 * single-value fields and a list of FloorsBean. Static nested classes give shape to the structured
 * parts, some nested two levels deep (SuperVipProfileInfoBean to EntryBean to ImagesBean). Every
 * method is a getter or setter that reads or writes one field directly, with no checks, copies or
 * derived values. There are no static fields, so instances share no state and no call order is
 * required; an unset reference field reads as null and an unset primitive reads as 0 or false.
 */
package com.yunos.tvtaobao.takeoutbundle.bean;

import java.util.List;

public class ElemeMineBean {

    /**
     * Four root fields are typed Object: this one, mineThreeHours, qualification and
     * userMemberInfo. The compiler accepts any value for them, so a reader must test with
     * instanceof before casting; casting a stored String to Integer, for example, throws
     * ClassCastException.
     */
    private Object activitySignIn;
    /**
     * Reference fields start as null. On a fresh bean a chained call such as
     * getAllowanceInfo().getBalance() therefore throws NullPointerException until setAllowanceInfo
     * has stored an object.
     */
    private AllowanceInfoBean allowanceInfo;
    private Object mineThreeHours;
    private Object qualification;
    private RedPacketInfoBean redPacketInfo;
    private SettingsBean settings;
    private SuperVipProfileInfoBean superVipProfileInfo;
    private Object userMemberInfo;
    private UserProfileBean userProfile;
    private WalletInfoBean walletInfo;
    /**
     * The list is held by reference. setFloors stores the caller's list and getFloors hands back
     * that same object, so adding to or clearing it from either side changes what the bean holds;
     * it is null, not empty, until set.
     */
    private List<FloorsBean> floors;

    public Object getActivitySignIn() {
        return activitySignIn;
    }

    public void setActivitySignIn(Object activitySignIn) {
        this.activitySignIn = activitySignIn;
    }

    public AllowanceInfoBean getAllowanceInfo() {
        return allowanceInfo;
    }

    public void setAllowanceInfo(AllowanceInfoBean allowanceInfo) {
        this.allowanceInfo = allowanceInfo;
    }

    public Object getMineThreeHours() {
        return mineThreeHours;
    }

    public void setMineThreeHours(Object mineThreeHours) {
        this.mineThreeHours = mineThreeHours;
    }

    public Object getQualification() {
        return qualification;
    }

    public void setQualification(Object qualification) {
        this.qualification = qualification;
    }

    public RedPacketInfoBean getRedPacketInfo() {
        return redPacketInfo;
    }

    public void setRedPacketInfo(RedPacketInfoBean redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    public SuperVipProfileInfoBean getSuperVipProfileInfo() {
        return superVipProfileInfo;
    }

    public void setSuperVipProfileInfo(SuperVipProfileInfoBean superVipProfileInfo) {
        this.superVipProfileInfo = superVipProfileInfo;
    }

    public Object getUserMemberInfo() {
        return userMemberInfo;
    }

    public void setUserMemberInfo(Object userMemberInfo) {
        this.userMemberInfo = userMemberInfo;
    }

    public UserProfileBean getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfileBean userProfile) {
        this.userProfile = userProfile;
    }

    public WalletInfoBean getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    public List<FloorsBean> getFloors() {
        return floors;
    }

    public void setFloors(List<FloorsBean> floors) {
        this.floors = floors;
    }

    /**
     * Declared static, so it can be built as new ElemeMineBean.AllowanceInfoBean() without an
     * outer ElemeMineBean instance, and reflective construction needs no enclosing object either.
     */
    public static class AllowanceInfoBean {

        /**
         * An int, so only whole numbers fit. UserProfileBean.balance is a double, and copying a
         * value like 12.5 from there into this field needs an explicit cast that drops the
         * fraction to 12.
         */
        private int balance;
        private String desc;
        /**
         * Kept as raw text with no parsing. Comparing these strings as dates works only when both
         * use the same zero-padded layout, because text order compares character by character and
         * puts "2-1" after "10-1".
         */
        private String endDate;
        private String image;
        /**
         * A primitive, so it reads false until set; a missing value and an explicit false look the
         * same.
         */
        private boolean isNeedLogin;
        private String scheme;
        private String title;

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * The name is the field isNeedLogin with the boolean "is" prefix added. JavaBeans
         * introspection turns isIsNeedLogin/setIsNeedLogin into a property named isNeedLogin,
         * matching the field, whereas renaming the pair to isNeedLogin/setNeedLogin would expose a
         * property named needLogin instead. The same pairing appears in RedPacketInfoBean,
         * WalletInfoBean and FloorsBean.
         */
        public boolean isIsNeedLogin() {
            return isNeedLogin;
        }

        public void setIsNeedLogin(boolean isNeedLogin) {
            this.isNeedLogin = isNeedLogin;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Has the same six fields as WalletInfoBean plus redPacketNumber. The two classes share no
     * supertype, so an object of one cannot be passed where the other is expected, and shared
     * handling needs separate code for each.
     */
    public static class RedPacketInfoBean {

        private String image;
        private boolean isNeedLogin;
        private Object redBadge;
        /**
         * Defaults to 0, so a count of zero and a count that was never set read the same.
         */
        private int redPacketNumber;
        private String scheme;
        private String subTitle;
        private String title;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isIsNeedLogin() {
            return isNeedLogin;
        }

        public void setIsNeedLogin(boolean isNeedLogin) {
            this.isNeedLogin = isNeedLogin;
        }

        public Object getRedBadge() {
            return redBadge;
        }

        public void setRedBadge(Object redBadge) {
            this.redBadge = redBadge;
        }

        public int getRedPacketNumber() {
            return redPacketNumber;
        }

        public void setRedPacketNumber(int redPacketNumber) {
            this.redPacketNumber = redPacketNumber;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Here subTitle is Object, while RedPacketInfoBean and WalletInfoBean declare subTitle as
     * String. Code that reads subtitles across these types has to cast this one, or call toString
     * on it.
     */
    public static class SettingsBean {

        private String icon;
        private Object redBadge;
        private Object subTitle;
        private String title;
        private String url;
        /**
         * Null until set; the nested object is reached only through this field, so reading its
         * tracking values needs a null check here first.
         */
        private UserTrackBean userTrack;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Object getRedBadge() {
            return redBadge;
        }

        public void setRedBadge(Object redBadge) {
            this.redBadge = redBadge;
        }

        public Object getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(Object subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public UserTrackBean getUserTrack() {
            return userTrack;
        }

        public void setUserTrack(UserTrackBean userTrack) {
            this.userTrack = userTrack;
        }

        /**
         * Carries the same eight fields as FloorsBean.UserTrackBeanX, yet the two are unrelated
         * types. A value read from a floor cannot be passed to SettingsBean.setUserTrack without
         * copying it field by field.
         */
        public static class UserTrackBean {

            private Object bizParams;
            /**
             * The snake_case names carry into the accessors, so introspection derives properties
             * named control_name, exposure_name, spm_c and so on. Renaming only an accessor to
             * camelCase changes the property name seen through reflection.
             */
            private String control_name;
            private String exposure_name;
            private Object realtime_track;
            private String spm_c;
            private String spm_d;
            private Object ubt_click_id;
            private Object ubt_expose_id;

            public Object getBizParams() {
                return bizParams;
            }

            public void setBizParams(Object bizParams) {
                this.bizParams = bizParams;
            }

            public String getControl_name() {
                return control_name;
            }

            public void setControl_name(String control_name) {
                this.control_name = control_name;
            }

            public String getExposure_name() {
                return exposure_name;
            }

            public void setExposure_name(String exposure_name) {
                this.exposure_name = exposure_name;
            }

            public Object getRealtime_track() {
                return realtime_track;
            }

            public void setRealtime_track(Object realtime_track) {
                this.realtime_track = realtime_track;
            }

            public String getSpm_c() {
                return spm_c;
            }

            public void setSpm_c(String spm_c) {
                this.spm_c = spm_c;
            }

            public String getSpm_d() {
                return spm_d;
            }

            public void setSpm_d(String spm_d) {
                this.spm_d = spm_d;
            }

            public Object getUbt_click_id() {
                return ubt_click_id;
            }

            public void setUbt_click_id(Object ubt_click_id) {
                this.ubt_click_id = ubt_click_id;
            }

            public Object getUbt_expose_id() {
                return ubt_expose_id;
            }

            public void setUbt_expose_id(Object ubt_expose_id) {
                this.ubt_expose_id = ubt_expose_id;
            }
        }
    }

    /**
     * status is an int that starts at 0, so an unset status cannot be told apart from a stored 0.
     * The cell field is Object and needs a type check before it can be read.
     */
    public static class SuperVipProfileInfoBean {

        private Object cell;
        private EntryBean entry;
        private int status;

        public Object getCell() {
            return cell;
        }

        public void setCell(Object cell) {
            this.cell = cell;
        }

        public EntryBean getEntry() {
            return entry;
        }

        public void setEntry(EntryBean entry) {
            this.entry = entry;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Holds two separate link strings, jumpSchema and jumpUrl. Nothing here chooses between
         * them, so the caller decides which one to use and must handle either being null.
         */
        public static class EntryBean {

            private String highlightColor;
            private String highlightText;
            private String jumpSchema;
            private String jumpUrl;
            private String text;
            private List<ImagesBean> images;
            /**
             * The wildcard type lets elements be read only as Object, and nothing but null can be
             * added through a List<?> reference. The setter accepts a list of any element type.
             */
            private List<?> tags;

            public String getHighlightColor() {
                return highlightColor;
            }

            public void setHighlightColor(String highlightColor) {
                this.highlightColor = highlightColor;
            }

            public String getHighlightText() {
                return highlightText;
            }

            public void setHighlightText(String highlightText) {
                this.highlightText = highlightText;
            }

            public String getJumpSchema() {
                return jumpSchema;
            }

            public void setJumpSchema(String jumpSchema) {
                this.jumpSchema = jumpSchema;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public void setImages(List<ImagesBean> images) {
                this.images = images;
            }

            public List<?> getTags() {
                return tags;
            }

            public void setTags(List<?> tags) {
                this.tags = tags;
            }

            /**
             * width and height are ints, so a ratio computed as width / height truncates: 750 /
             * 300 gives 2, not 2.5, unless one side is cast to double first. A height of 0 makes
             * that integer division throw ArithmeticException.
             */
            public static class ImagesBean {

                private String hash;
                private int height;
                /**
                 * Unlike the String scheme fields elsewhere in this file, this one is Object and
                 * needs a type check before use.
                 */
                private Object scheme;
                private int width;

                public String getHash() {
                    return hash;
                }

                public void setHash(String hash) {
                    this.hash = hash;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public Object getScheme() {
                    return scheme;
                }

                public void setScheme(Object scheme) {
                    this.scheme = scheme;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }
        }
    }

    public static class UserProfileBean {

        private String avatar;
        /**
         * A double, so decimal amounts are binary approximations: 0.1 + 0.2 evaluates to
         * 0.30000000000000004. Round or format values before display or equality tests.
         */
        private double balance;
        private String email;
        private int hongBaoAmount;
        private boolean isEmailValid;
        private boolean isMobileValid;
        private String mobile;
        private String moodMessage;
        private String notLoginTitle;
        /**
         * point and realPoint are independent ints with no link in this class; setting one leaves
         * the other unchanged.
         */
        private int point;
        private int realPoint;
        private String signContent;
        private String signIconImage;
        private String signScheme;
        private String superVipIconImage;
        /**
         * Separate from SuperVipProfileInfoBean.status, and nothing here keeps the two values in
         * step.
         */
        private int superVipStatus;
        /**
         * A long, so ids past 2147483647 fit. Narrowing to int would wrap: for example, (int)
         * 2147483648L yields -2147483648.
         */
        private long userId;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getHongBaoAmount() {
            return hongBaoAmount;
        }

        public void setHongBaoAmount(int hongBaoAmount) {
            this.hongBaoAmount = hongBaoAmount;
        }

        public boolean isIsEmailValid() {
            return isEmailValid;
        }

        public void setIsEmailValid(boolean isEmailValid) {
            this.isEmailValid = isEmailValid;
        }

        public boolean isIsMobileValid() {
            return isMobileValid;
        }

        public void setIsMobileValid(boolean isMobileValid) {
            this.isMobileValid = isMobileValid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMoodMessage() {
            return moodMessage;
        }

        public void setMoodMessage(String moodMessage) {
            this.moodMessage = moodMessage;
        }

        public String getNotLoginTitle() {
            return notLoginTitle;
        }

        public void setNotLoginTitle(String notLoginTitle) {
            this.notLoginTitle = notLoginTitle;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getRealPoint() {
            return realPoint;
        }

        public void setRealPoint(int realPoint) {
            this.realPoint = realPoint;
        }

        public String getSignContent() {
            return signContent;
        }

        public void setSignContent(String signContent) {
            this.signContent = signContent;
        }

        public String getSignIconImage() {
            return signIconImage;
        }

        public void setSignIconImage(String signIconImage) {
            this.signIconImage = signIconImage;
        }

        public String getSignScheme() {
            return signScheme;
        }

        public void setSignScheme(String signScheme) {
            this.signScheme = signScheme;
        }

        public String getSuperVipIconImage() {
            return superVipIconImage;
        }

        public void setSuperVipIconImage(String superVipIconImage) {
            this.superVipIconImage = superVipIconImage;
        }

        public int getSuperVipStatus() {
            return superVipStatus;
        }

        public void setSuperVipStatus(int superVipStatus) {
            this.superVipStatus = superVipStatus;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Has the same field set as RedPacketInfoBean minus redPacketNumber. redBadge is Object; the
     * other fields are Strings except the boolean isNeedLogin.
     */
    public static class WalletInfoBean {

        private String image;
        private boolean isNeedLogin;
        private Object redBadge;
        private String scheme;
        private String subTitle;
        private String title;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isIsNeedLogin() {
            return isNeedLogin;
        }

        public void setIsNeedLogin(boolean isNeedLogin) {
            this.isNeedLogin = isNeedLogin;
        }

        public Object getRedBadge() {
            return redBadge;
        }

        public void setRedBadge(Object redBadge) {
            this.redBadge = redBadge;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Eight of the thirteen fields are Object, including startTime and endTime, so times cannot be
     * compared or used as numbers without a type check and cast. Only imageHash, name and schema
     * are Strings.
     */
    public static class FloorsBean {

        private Object badgeColor;
        private Object badgeName;
        private Object description;
        private Object device;
        private Object endTime;
        private String imageHash;
        private boolean isNeedLogin;
        /**
         * isShow is Object, not boolean, so it can hold null, a Boolean or any other value. By
         * contrast, isNeedLogin is a primitive that reads false when unset.
         */
        private Object isShow;
        private String name;
        private Object redBadge;
        private String schema;
        private Object startTime;
        private UserTrackBeanX userTrack;

        public Object getBadgeColor() {
            return badgeColor;
        }

        public void setBadgeColor(Object badgeColor) {
            this.badgeColor = badgeColor;
        }

        public Object getBadgeName() {
            return badgeName;
        }

        public void setBadgeName(Object badgeName) {
            this.badgeName = badgeName;
        }

        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public Object getDevice() {
            return device;
        }

        public void setDevice(Object device) {
            this.device = device;
        }

        public Object getEndTime() {
            return endTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public String getImageHash() {
            return imageHash;
        }

        public void setImageHash(String imageHash) {
            this.imageHash = imageHash;
        }

        public boolean isIsNeedLogin() {
            return isNeedLogin;
        }

        public void setIsNeedLogin(boolean isNeedLogin) {
            this.isNeedLogin = isNeedLogin;
        }

        public Object getIsShow() {
            return isShow;
        }

        public void setIsShow(Object isShow) {
            this.isShow = isShow;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getRedBadge() {
            return redBadge;
        }

        public void setRedBadge(Object redBadge) {
            this.redBadge = redBadge;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public Object getStartTime() {
            return startTime;
        }

        public void setStartTime(Object startTime) {
            this.startTime = startTime;
        }

        public UserTrackBeanX getUserTrack() {
            return userTrack;
        }

        public void setUserTrack(UserTrackBeanX userTrack) {
            this.userTrack = userTrack;
        }

        /**
         * Matches SettingsBean.UserTrackBean field for field, and its accessors likewise only read
         * or write. The X suffix is the only thing that separates the two type names.
         */
        public static class UserTrackBeanX {

            private Object bizParams;
            private String control_name;
            private String exposure_name;
            private Object realtime_track;
            private String spm_c;
            private String spm_d;
            private Object ubt_click_id;
            private Object ubt_expose_id;

            public Object getBizParams() {
                return bizParams;
            }

            public void setBizParams(Object bizParams) {
                this.bizParams = bizParams;
            }

            public String getControl_name() {
                return control_name;
            }

            public void setControl_name(String control_name) {
                this.control_name = control_name;
            }

            public String getExposure_name() {
                return exposure_name;
            }

            public void setExposure_name(String exposure_name) {
                this.exposure_name = exposure_name;
            }

            public Object getRealtime_track() {
                return realtime_track;
            }

            public void setRealtime_track(Object realtime_track) {
                this.realtime_track = realtime_track;
            }

            public String getSpm_c() {
                return spm_c;
            }

            public void setSpm_c(String spm_c) {
                this.spm_c = spm_c;
            }

            public String getSpm_d() {
                return spm_d;
            }

            public void setSpm_d(String spm_d) {
                this.spm_d = spm_d;
            }

            public Object getUbt_click_id() {
                return ubt_click_id;
            }

            public void setUbt_click_id(Object ubt_click_id) {
                this.ubt_click_id = ubt_click_id;
            }

            public Object getUbt_expose_id() {
                return ubt_expose_id;
            }

            public void setUbt_expose_id(Object ubt_expose_id) {
                this.ubt_expose_id = ubt_expose_id;
            }
        }
    }
}
