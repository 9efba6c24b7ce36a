package com.dralevia.sandship.runtime.ui;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Each constant wraps one UI resource name. The constant and class names here are built from that
 * string, so renaming a resource means changing the string, not only the identifier.
 */
public class UICatalogue {

    /**
     * Every descriptor in this tree passes false as its second argument.
     */
    public static final class Regions {
        public static final class Crateunlocks {
            /**
             * Each tier class first lists its skeletons by their underscore-suffixed names, such
             * as "crate-common-a_skeleton". It then has one nested class per skeleton that holds
             * that skeleton's part regions.
             */
            public static final class Crates {
                public static final class Common {
                    /**
                     * Only the skeleton names have an underscore before "skeleton". The part names
                     * in the nested classes use hyphens throughout.
                     */
                    public static final UIResourceDescriptor CRATE_COMMON_A_SKELETON = new UIResourceDescriptor("crate-common-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-common-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_COMMON_B_SKELETON = new UIResourceDescriptor("crate-common-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_SKELETON = new UIResourceDescriptor("crate-common-science_skeleton", false);

                    /**
                     * The class name is the skeleton string with hyphens turned into underscores
                     * and the first letter upper-cased, so "crate-common-a_skeleton" gives
                     * Crate_common_a_skeleton. Its static fields are initialized only when this
                     * nested class is first used, not when Common or UICatalogue is.
                     */
                    public static final class Crate_common_a_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_A_BACK_SIDE = new UIResourceDescriptor("crate-common-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_A_BINDINGS = new UIResourceDescriptor("crate-common-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_A_BODY = new UIResourceDescriptor("crate-common-a-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_A_FRONT_SIDE = new UIResourceDescriptor("crate-common-a-front-side", false);
                    }

                    /**
                     * Part sets are not uniform across crates. Common A has four parts while
                     * legendary A has seven, and rare science has no outglow part although every
                     * other science and artifact skeleton has one. Code that expects a given part
                     * for every tier has to allow for it being absent.
                     */
                    public static final class Crate_common_artifact_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-common-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-common-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_BODY = new UIResourceDescriptor("crate-common-artifact-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_FRONT_SIDE = new UIResourceDescriptor("crate-common-artifact-front-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_ARTIFACT_OUTGLOW = new UIResourceDescriptor("crate-common-artifact-outglow", false);
                    }

                    public static final class Crate_common_b_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_B_BACK_SIDE = new UIResourceDescriptor("crate-common-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_BINDINGS = new UIResourceDescriptor("crate-common-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_BODY = new UIResourceDescriptor("crate-common-b-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_FRONT_LIGHT = new UIResourceDescriptor("crate-common-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_FRONT_SIDE = new UIResourceDescriptor("crate-common-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_B_SIDE_LIGHT = new UIResourceDescriptor("crate-common-b-side-light", false);
                    }

                    public static final class Crate_common_science_skeleton {
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-common-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-common-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_BODY = new UIResourceDescriptor("crate-common-science-body", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_FRONT_LIGHT = new UIResourceDescriptor("crate-common-science-front-light", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-common-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_OUTGLOW = new UIResourceDescriptor("crate-common-science-outglow", false);
                        public static final UIResourceDescriptor CRATE_COMMON_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-common-science-top-light", false);
                    }
                }

                public static final class Epic {
                    public static final UIResourceDescriptor CRATE_EPIC_A_SKELETON = new UIResourceDescriptor("crate-epic-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-epic-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_EPIC_B_SKELETON = new UIResourceDescriptor("crate-epic-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_SKELETON = new UIResourceDescriptor("crate-epic-science_skeleton", false);

                    public static final class Crate_epic_a_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_A_BACK_SIDE = new UIResourceDescriptor("crate-epic-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_A_BINDINGS = new UIResourceDescriptor("crate-epic-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_A_BODY = new UIResourceDescriptor("crate-epic-a-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_A_FRONT_SIDE = new UIResourceDescriptor("crate-epic-a-front-side", false);
                    }

                    public static final class Crate_epic_artifact_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-epic-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-epic-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_BODY = new UIResourceDescriptor("crate-epic-artifact-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_FRONT_SIDE = new UIResourceDescriptor("crate-epic-artifact-front-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_ARTIFACT_OUTGLOW = new UIResourceDescriptor("crate-epic-artifact-outglow", false);
                    }

                    public static final class Crate_epic_b_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_B_BACK_SIDE = new UIResourceDescriptor("crate-epic-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_BINDINGS = new UIResourceDescriptor("crate-epic-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_BODY = new UIResourceDescriptor("crate-epic-b-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_FRONT_LIGHT = new UIResourceDescriptor("crate-epic-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_FRONT_SIDE = new UIResourceDescriptor("crate-epic-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_B_SIDE_LIGHT = new UIResourceDescriptor("crate-epic-b-side-light", false);
                    }

                    public static final class Crate_epic_science_skeleton {
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-epic-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-epic-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_BODY = new UIResourceDescriptor("crate-epic-science-body", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_FRONT_LIGHT = new UIResourceDescriptor("crate-epic-science-front-light", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-epic-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_OUTGLOW = new UIResourceDescriptor("crate-epic-science-outglow", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_SIDE_LIGHT = new UIResourceDescriptor("crate-epic-science-side-light", false);
                        public static final UIResourceDescriptor CRATE_EPIC_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-epic-science-top-light", false);
                    }
                }

                /**
                 * Ink has a single skeleton and no a, b, artifact or science variants, unlike the
                 * four rarity tiers.
                 */
                public static final class Ink {
                    public static final UIResourceDescriptor CRATE_INK_SKELETON = new UIResourceDescriptor("crate-ink_skeleton", false);

                    public static final class Crate_ink_skeleton {
                        public static final UIResourceDescriptor CRATE_INK_BACK_SIDE = new UIResourceDescriptor("crate-ink-back-side", false);
                        public static final UIResourceDescriptor CRATE_INK_BINDINGS = new UIResourceDescriptor("crate-ink-bindings", false);
                        public static final UIResourceDescriptor CRATE_INK_BLIK = new UIResourceDescriptor("crate-ink-blik", false);
                        public static final UIResourceDescriptor CRATE_INK_BODY = new UIResourceDescriptor("crate-ink-body", false);
                        public static final UIResourceDescriptor CRATE_INK_FRONT_SIDE = new UIResourceDescriptor("crate-ink-front-side", false);
                        public static final UIResourceDescriptor CRATE_INK_LIGHT = new UIResourceDescriptor("crate-ink-light", false);
                    }
                }

                public static final class Legendary {
                    public static final UIResourceDescriptor CRATE_LEGENDARY_A_SKELETON = new UIResourceDescriptor("crate-legendary-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-legendary-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_LEGENDARY_B_SKELETON = new UIResourceDescriptor("crate-legendary-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_SKELETON = new UIResourceDescriptor("crate-legendary-science_skeleton", false);

                    public static final class Crate_legendary_a_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_BACK_SIDE = new UIResourceDescriptor("crate-legendary-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_BINDINGS = new UIResourceDescriptor("crate-legendary-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_BODY = new UIResourceDescriptor("crate-legendary-a-body", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_FRONT_LIGHT = new UIResourceDescriptor("crate-legendary-a-front-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-a-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_SIDE_LIGHT = new UIResourceDescriptor("crate-legendary-a-side-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_A_TOP_LIGHT = new UIResourceDescriptor("crate-legendary-a-top-light", false);
                    }

                    public static final class Crate_legendary_artifact_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-legendary-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-legendary-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_BODY = new UIResourceDescriptor("crate-legendary-artifact-body", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-artifact-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_ARTIFACT_OUTGLOW = new UIResourceDescriptor("crate-legendary-artifact-outglow", false);
                    }

                    public static final class Crate_legendary_b_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_BACK_SIDE = new UIResourceDescriptor("crate-legendary-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_BINDINGS = new UIResourceDescriptor("crate-legendary-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_BODY = new UIResourceDescriptor("crate-legendary-b-body", false);
                        /**
                         * This region and "crate-legendary-b-front-light" are separate resources,
                         * even though one name starts with the other.
                         */
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_FRONT_LIGHT_MIDDLE = new UIResourceDescriptor("crate-legendary-b-front-light-middle", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_FRONT_LIGHT = new UIResourceDescriptor("crate-legendary-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_SIDE_LIGHT = new UIResourceDescriptor("crate-legendary-b-side-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_B_TOP_LIGHT = new UIResourceDescriptor("crate-legendary-b-top-light", false);
                    }

                    public static final class Crate_legendary_science_skeleton {
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-legendary-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-legendary-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_BODY = new UIResourceDescriptor("crate-legendary-science-body", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-legendary-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_OUTGLOW = new UIResourceDescriptor("crate-legendary-science-outglow", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_SIDE_LIGHT = new UIResourceDescriptor("crate-legendary-science-side-light", false);
                        public static final UIResourceDescriptor CRATE_LEGENDARY_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-legendary-science-top-light", false);
                    }
                }

                public static final class Rare {
                    public static final UIResourceDescriptor CRATE_RARE_A_SKELETON = new UIResourceDescriptor("crate-rare-a_skeleton", false);
                    public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_SKELETON = new UIResourceDescriptor("crate-rare-artifact_skeleton", false);
                    public static final UIResourceDescriptor CRATE_RARE_B_SKELETON = new UIResourceDescriptor("crate-rare-b_skeleton", false);
                    public static final UIResourceDescriptor CRATE_RARE_SCIENCE_SKELETON = new UIResourceDescriptor("crate-rare-science_skeleton", false);

                    public static final class Crate_rare_a_skeleton {
                        public static final UIResourceDescriptor CRATE_RARE_A_BACK_SIDE = new UIResourceDescriptor("crate-rare-a-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_A_BINDINGS = new UIResourceDescriptor("crate-rare-a-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_A_BODY = new UIResourceDescriptor("crate-rare-a-body", false);
                        public static final UIResourceDescriptor CRATE_RARE_A_FRONT_SIDE = new UIResourceDescriptor("crate-rare-a-front-side", false);
                    }

                    public static final class Crate_rare_artifact_skeleton {
                        /**
                         * These two strings put "artifact" before "rare", unlike the other parts
                         * of this skeleton and the artifact parts of the other tiers. Their
                         * constant names follow the strings, so they are CRATE_ARTIFACT_RARE_
                         * rather than CRATE_RARE_ARTIFACT_.
                         */
                        public static final UIResourceDescriptor CRATE_ARTIFACT_RARE_FRONT_SIDE = new UIResourceDescriptor("crate-artifact-rare-front-side", false);
                        public static final UIResourceDescriptor CRATE_ARTIFACT_RARE_OUTGLOW = new UIResourceDescriptor("crate-artifact-rare-outglow", false);
                        public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_BACK_SIDE = new UIResourceDescriptor("crate-rare-artifact-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_BINDINGS = new UIResourceDescriptor("crate-rare-artifact-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_ARTIFACT_BODY = new UIResourceDescriptor("crate-rare-artifact-body", false);
                    }

                    public static final class Crate_rare_b_skeleton {
                        public static final UIResourceDescriptor CRATE_RARE_B_BACK_SIDE = new UIResourceDescriptor("crate-rare-b-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_BINDINGS = new UIResourceDescriptor("crate-rare-b-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_BODY = new UIResourceDescriptor("crate-rare-b-body", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_FRONT_LIGHT = new UIResourceDescriptor("crate-rare-b-front-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_FRONT_SIDE = new UIResourceDescriptor("crate-rare-b-front-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_SIDE_LIGHT = new UIResourceDescriptor("crate-rare-b-side-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_B_TOP_LIGHT = new UIResourceDescriptor("crate-rare-b-top-light", false);
                    }

                    public static final class Crate_rare_science_skeleton {
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_BACK_SIDE = new UIResourceDescriptor("crate-rare-science-back-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_BINDINGS = new UIResourceDescriptor("crate-rare-science-bindings", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_BODY = new UIResourceDescriptor("crate-rare-science-body", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_FRONT_LIGHT = new UIResourceDescriptor("crate-rare-science-front-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_FRONT_SIDE = new UIResourceDescriptor("crate-rare-science-front-side", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_SIDE_LIGHT = new UIResourceDescriptor("crate-rare-science-side-light", false);
                        public static final UIResourceDescriptor CRATE_RARE_SCIENCE_TOP_LIGHT = new UIResourceDescriptor("crate-rare-science-top-light", false);
                    }
                }
            }
        }
    }
}
