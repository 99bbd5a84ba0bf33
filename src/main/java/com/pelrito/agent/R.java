package com.pelrito.agent;

public final class R {
    private R() {}

    public static final class color {
        public static int black;
        public static int pelrito_accent;
        public static int pelrito_danger;
        public static int pelrito_primary;
        public static int pelrito_primary_dark;
        public static int pelrito_success;
        public static int pelrito_warning;
        public static int lock_background;
        public static int white;

        private color() {}

        static {
            black = 2131034145;
            pelrito_accent = 2131034160;
            pelrito_danger = 2131034161;
            pelrito_primary = 2131034162;
            pelrito_primary_dark = 2131034163;
            pelrito_success = 2131034164;
            pelrito_warning = 2131034165;
            lock_background = 2131034214;
            white = 2131034890;
        }
    }

    public static final class drawable {
        public static int ic_notification;

        private drawable() {}

        static {
            ic_notification = 2131165335;
        }
    }

    public static final class id {
        public static int btnBattery;
        public static int btnDeviceAdmin;
        public static int btnFinish;
        public static int btnOverlay;
        public static int btnRegister;
        public static int btnRequestExtension;
        public static int btnStep1Next;
        public static int btnUsageAccess;
        public static int btnVerifyCode;
        public static int controlsContainer;
        public static int etOverrideCode;
        public static int etPairingCode;
        public static int etServerUrl;
        public static int oemPermissionsContainer;
        public static int progressBar;
        public static int statusDot;
        public static int step1Container;
        public static int step2Container;
        public static int step3Container;
        public static int step4Container;
        public static int tvCodeError;
        public static int tvDeviceId;
        public static int tvExtensionSent;
        public static int tvLockSubtitle;
        public static int tvLockTitle;
        public static int tvOemTitle;
        public static int tvPermissionStatus;
        public static int tvRegisterError;
        public static int tvRemaining;
        public static int tvServiceStatus;
        public static int tvStep;
        public static int tvUsage;
        public static int tvVersion;

        private id() {}

        static {
            btnBattery = 2131230818;
            btnDeviceAdmin = 2131230819;
            btnFinish = 2131230820;
            btnOverlay = 2131230821;
            btnRegister = 2131230822;
            btnRequestExtension = 2131230823;
            btnStep1Next = 2131230824;
            btnUsageAccess = 2131230825;
            btnVerifyCode = 2131230826;
            controlsContainer = 2131230858;
            etOverrideCode = 2131230909;
            etPairingCode = 2131230910;
            etServerUrl = 2131230911;
            oemPermissionsContainer = 2131231051;
            progressBar = 2131231087;
            statusDot = 2131231157;
            step1Container = 2131231158;
            step2Container = 2131231159;
            step3Container = 2131231160;
            step4Container = 2131231161;
            tvCodeError = 2131231213;
            tvDeviceId = 2131231214;
            tvExtensionSent = 2131231215;
            tvLockSubtitle = 2131231216;
            tvLockTitle = 2131231217;
            tvOemTitle = 2131231218;
            tvPermissionStatus = 2131231219;
            tvRegisterError = 2131231220;
            tvRemaining = 2131231221;
            tvServiceStatus = 2131231222;
            tvStep = 2131231223;
            tvUsage = 2131231224;
            tvVersion = 2131231225;
        }
    }

    public static final class layout {
        public static int activity_main;
        public static int activity_onboarding;
        public static int overlay_lock_screen;

        private layout() {}

        static {
            activity_main = 2131427356;
            activity_onboarding = 2131427357;
            overlay_lock_screen = 2131427433;
        }
    }

    public static final class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_round;

        private mipmap() {}

        static {
            ic_launcher = 2131558400;
            ic_launcher_round = 2131558401;
        }
    }

    public static final class string {
        public static int app_name;
        public static int device_admin_description;
        public static int notification_channel_desc;
        public static int notification_channel_name;
        public static int warning_channel_desc;
        public static int warning_channel_name;

        private string() {}

        static {
            app_name = 2131689500;
            device_admin_description = 2131689519;
            notification_channel_desc = 2131689628;
            notification_channel_name = 2131689629;
            warning_channel_desc = 2131689642;
            warning_channel_name = 2131689643;
        }
    }

    public static final class style {
        public static int Theme_PelriTo;

        private style() {}

        static {
            Theme_PelriTo = 2131755553;
        }
    }

    public static final class xml {
        public static int device_admin_policies;
        public static int file_paths;
        public static int network_security_config;

        private xml() {}

        static {
            device_admin_policies = 2131886080;
            file_paths = 2131886081;
            network_security_config = 2131886082;
        }
    }
}
