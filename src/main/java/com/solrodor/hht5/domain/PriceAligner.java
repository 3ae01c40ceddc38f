/*
 * Adjusts a computed price by either keeping it or rounding it to a whole number, with each
 * constant supplying its own alignPrice.
 */
package com.solrodor.hht5.domain;

public enum PriceAligner {
    // 保持不变
    KEEP {
        @Override
        public float alignPrice(float price) {
            return price;
        }
    },
    // 四舍五入到整数
    ROUND {
        @Override
        public float alignPrice(float price) {
            // Math.round on a float rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2; very
            // large values are clamped to the int range.
            return (float)Math.round(price);
        }
    },
    // 上取整数
    CEIL {
        @Override
        public float alignPrice(float price) {
            return (float)Math.ceil(price);
        }
    },
    // 下取整数
    FLOOR {
        @Override
        public float alignPrice(float price) {
            return (float)Math.floor(price);
        }
    },
    ;

    /**
     * 对计算出的费用进行实际值调整
     * @param price 计算出的标准费用值
     * @return  调整后的费用取值
     */
    public abstract float alignPrice(float price);
}
