package mobi.zendanix.sdk.billing;

import java.io.Serializable;

/**
 * 计费代码接口，目前用于记录SDK客户端计费代码的记录
 *
 *
 */
public interface BillingCode extends Serializable {

    /**
     * 获取计费代码
     *
     * @return 计费代码
     */
    public String getBillingCode();

    /**
     * 获取计费物品
     *
     * @return 计费物品
     */
    public String getItemName();

    /**
     * 获取计费金额
     *
     * @return 计费金额
     */
    public double getFee();

    /**
     * 获取计费描述信息
     *
     * @return 计费描述信息
     */
    public String getDescription();

}
