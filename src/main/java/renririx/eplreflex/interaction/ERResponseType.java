package renririx.eplreflex.interaction;

public enum ERResponseType {
    Fixtures,
    Leaderboard,
    Predictions,
    Teams,
    UserProfile,
    Popup,
    Error,
    PromptPurchase,
    PurchaseSuccessful,
    HealthResponse,
    PredictionUpdate,
    PromptDisplayName,
    AdminInput
}
