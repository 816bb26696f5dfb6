package valrobex.com.distributewater.util;

/**
 * 水位-流量关系（回归方程）：由水深计算流量。方程的系数由服务器给出（WaterLevelDataVO），
 * 按 cal_type 选用：
 * 1 幂函数拟合  Q = 系数 × h^指数
 * 2 二次多项式拟合  Q = A·h² + B·h + C
 * 3 量水堰公式  Q = C·B·h^(3/2)（C为流量系数，B为堰宽）
 */
public class RegrEequation {

    /**
     * 幂函数回归方程（cal_type 1）：Q = fitting_coefficient × h^fitting_index
     *
     * @param h                   水深
     * @param fitting_coefficient 拟合系数
     * @param fitting_index       拟合指数
     */
    public static double power_flow(double h, double fitting_coefficient, double fitting_index) {
        return fitting_coefficient * Math.pow(h, fitting_index);
    }

    /**
     * 二次多项式回归方程（cal_type 2）：Q = A·h² + B·h + C
     */
    public static double quadratic_flow(double A, double B, double C, double h) {
        return A * h * h + B * h + C;
    }

    /**
     * 量水堰流量公式（cal_type 3）：Q = C·B·h^1.5
     *
     * @param C 流量系数
     * @param B 堰宽
     * @param h 堰上水头（水深）
     */
    public static double bsc_flow(double C, double B, double h) {
        return C * B * Math.pow(h, 1.5);
    }
}
