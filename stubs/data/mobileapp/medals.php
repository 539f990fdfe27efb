{"MEDALS":[
{"athlet_id": "A01", "which": "gold", "sport_code": "TA", "why": "100m"},
{"athlet_id": "A01", "which": "silver", "sport_code": "TA", "why": "200m"},
{"athlet_id": "A03", "which": "gold", "sport_code": "UJ", "why": "-66 kg"},
{"athlet_id": "A02", "which": "gold", "sport_code": "WS", "why": "100m freestyle"},
{"athlet_id": "A06", "which": "bronze", "sport_code": "UJ", "why": "-73 kg"},
{"athlet_id": "A05", "which": "silver", "sport_code": "WS", "why": "200m backstroke"},
{"athlet_id": "A04", "which": "bronze", "sport_code": "TA", "why": "200m"}
]}
