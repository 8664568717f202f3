/*
 * Init answer whose info carries int switches, the register-check values and a privacy config.
 * Only the privacy config is Parcelable, so it can go into an Intent or Bundle. Its nested
 * TextBean and OriginBean are not Parcelable, so they are flattened by hand through static read
 * and write helpers. Each nullable nested bean is written as a presence int (0 for null, 1 for
 * present) followed by its strings, and reading must consume exactly the same sequence.
 */
package com.sylevo.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Platform init answer: the login/register switches, the register check and the privacy config.
 */
public class Initialation extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Switches are ints, so any switch that is never set reads 0.
         */
        private int can_normal_login;
        private int can_mobile_login;
        private int can_normal_reg;
        private int check_reg_virtual;
        private int virtual_check_type;
        private String check_reg_virtual_url;
        private String argeement_url;
        private PrivacyAgreementConfigBean privacy_agreement_config;

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public int getCheck_reg_virtual() {
            return check_reg_virtual;
        }

        public int getVirtual_check_type() {
            return virtual_check_type;
        }

        public String getCheck_reg_virtual_url() {
            return check_reg_virtual_url;
        }

        public String getArgeement_url() {
            return argeement_url;
        }

        public PrivacyAgreementConfigBean getPrivacy_agreement_config() {
            return privacy_agreement_config;
        }

        /**
         * Texts and switches (1 show / 0 skip) of the permission and privacy dialogs.
         */
        public static class PrivacyAgreementConfigBean implements Parcelable {
            /**
             * The order of the write calls and the reads in the Parcel constructor follows these
             * fields: five texts, five status ints, two origins, then the privacy switch.
             */
            private TextBean auth_store;
            private TextBean auth_imei;
            private TextBean auth_store_desc;
            private TextBean auth_imei_desc;
            private TextBean auth_log;
            private int auth_store_status;
            private int auth_store_desc_status;
            private int auth_imei_status;
            private int auth_imei_desc_status;
            private int auth_log_status;
            private OriginBean auth_store_origin;
            private OriginBean auth_imei_origin;
            private int is_show_privacy_agreement;

            /**
             * Kept beside the Parcel constructor, because declaring any constructor removes Java's
             * default no-argument one.
             */
            public PrivacyAgreementConfigBean() {
            }

            /**
             * Reads in exactly the order writeToParcel writes. If one line moves without its
             * partner, every later read shifts. For example, auth_store_status would then take an
             * int that was really a TextBean presence flag.
             */
            protected PrivacyAgreementConfigBean(Parcel in) {
                auth_store = TextBean.read(in);
                auth_imei = TextBean.read(in);
                auth_store_desc = TextBean.read(in);
                auth_imei_desc = TextBean.read(in);
                auth_log = TextBean.read(in);
                auth_store_status = in.readInt();
                auth_store_desc_status = in.readInt();
                auth_imei_status = in.readInt();
                auth_imei_desc_status = in.readInt();
                auth_log_status = in.readInt();
                auth_store_origin = OriginBean.read(in);
                auth_imei_origin = OriginBean.read(in);
                is_show_privacy_agreement = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                TextBean.write(dest, auth_store);
                TextBean.write(dest, auth_imei);
                TextBean.write(dest, auth_store_desc);
                TextBean.write(dest, auth_imei_desc);
                TextBean.write(dest, auth_log);
                dest.writeInt(auth_store_status);
                dest.writeInt(auth_store_desc_status);
                dest.writeInt(auth_imei_status);
                dest.writeInt(auth_imei_desc_status);
                dest.writeInt(auth_log_status);
                OriginBean.write(dest, auth_store_origin);
                OriginBean.write(dest, auth_imei_origin);
                dest.writeInt(is_show_privacy_agreement);
            }

            @Override
            public int describeContents() {
                // 0 because the parcel holds no file descriptors.
                return 0;
            }

            /**
             * Parcelable requires this public static field named CREATOR; Android looks it up by
             * that name to rebuild the bean.
             */
            public static final Creator<PrivacyAgreementConfigBean> CREATOR = new Creator<PrivacyAgreementConfigBean>() {
                @Override
                public PrivacyAgreementConfigBean createFromParcel(Parcel in) {
                    return new PrivacyAgreementConfigBean(in);
                }

                @Override
                public PrivacyAgreementConfigBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size, as the Creator contract
                    // expects.
                    return new PrivacyAgreementConfigBean[size];
                }
            };

            public TextBean getAuth_store() {
                return auth_store;
            }

            public TextBean getAuth_imei() {
                return auth_imei;
            }

            public TextBean getAuth_store_desc() {
                return auth_store_desc;
            }

            public TextBean getAuth_imei_desc() {
                return auth_imei_desc;
            }

            public TextBean getAuth_log() {
                return auth_log;
            }

            public int getAuth_store_status() {
                return auth_store_status;
            }

            public int getAuth_store_desc_status() {
                return auth_store_desc_status;
            }

            public int getAuth_imei_status() {
                return auth_imei_status;
            }

            public int getAuth_imei_desc_status() {
                return auth_imei_desc_status;
            }

            public int getAuth_log_status() {
                return auth_log_status;
            }

            public OriginBean getAuth_store_origin() {
                return auth_store_origin;
            }

            public OriginBean getAuth_imei_origin() {
                return auth_imei_origin;
            }

            public int getIs_show_privacy_agreement() {
                return is_show_privacy_agreement;
            }

            /** title + content of one dialog. */
            public static class TextBean {
                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                /**
                 * Reads the presence flag first. On 0 it returns null and reads nothing more, so
                 * the next read starts on the following field.
                 */
                static TextBean read(Parcel in) {
                    if (in.readInt() == 0) {
                        return null;
                    }
                    TextBean bean = new TextBean();
                    // title then content, the same order write uses.
                    bean.title = in.readString();
                    bean.content = in.readString();
                    return bean;
                }

                static void write(Parcel dest, TextBean bean) {
                    // Example: a null auth_log writes just 0, while a present one writes 1, title
                    // and content, which is three entries; read mirrors both cases.
                    dest.writeInt(bean == null ? 0 : 1);
                    if (bean != null) {
                        dest.writeString(bean.title);
                        dest.writeString(bean.content);
                    }
                }
            }

            /** What refusing the permission does ("EXIT_GAME"). */
            public static class OriginBean {
                private String cancel_type;

                public String getCancel_type() {
                    return cancel_type;
                }

                /**
                 * Same flag scheme as TextBean.read, with one string after a 1.
                 */
                static OriginBean read(Parcel in) {
                    if (in.readInt() == 0) {
                        return null;
                    }
                    OriginBean bean = new OriginBean();
                    bean.cancel_type = in.readString();
                    return bean;
                }

                static void write(Parcel dest, OriginBean bean) {
                    // Writes 0 alone for null, or 1 followed by cancel_type.
                    dest.writeInt(bean == null ? 0 : 1);
                    if (bean != null) {
                        dest.writeString(bean.cancel_type);
                    }
                }
            }
        }
    }
}
