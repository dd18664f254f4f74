package game;

/**
 * Spends currency on the selected shop item; item 7 costs 2 instead of itemPrice, and the balance
 * must cover itemPrice, not the actual cost.
 */
final class SaveTask extends Thread
{
    @Override
    public final void run() {
        // The waiting flag is raised before the balance check, and both branches lower it again,
        // so the shop never stays waiting once run returns.
        ShopManager.setWaiting(true);
        final long currentTimeMillis = System.currentTimeMillis();
        if (CGame.diamonds - CGame.itemPrice >= 0) {
            if (ShopManager.selected != 7) {
                CGame.diamonds -= CGame.itemPrice;
            }
            else {
                CGame.diamonds -= 2;
            }
            // The balance is saved before the purchase is marked.
            RmsSaveManager.saveRecord("RMS_SJL_ZUANSHI_SG", 110);
            ShopManager.setWaiting(false);
            CGame.paySuccess = true;
            ShopManager.setPurchased(true);
            // In a stage, the item is marked claimed; items 0 and 5 also set a per-stage flag,
            // with stageIndex counted from 1.
            if (CGame.inStage) {
                ShopManager.claimed[ShopManager.selected] = true;
                if (ShopManager.selected == 0) {
                    ShopManager.flagTable[CGame.stageIndex - 1][0] = true;
                }
                else if (ShopManager.selected == 5) {
                    ShopManager.flagTable[CGame.stageIndex - 1][1] = true;
                }
                ShopManager.saveProgress();
            }
            ShopManager.saveProgress();
        }
        else {
            // When the balance falls short of itemPrice, nothing is spent or saved; only the
            // lack-of-money flag is raised.
            ShopManager.setWaiting(false);
            ShopManager.setLackMoney(true);
        }
    }
}
