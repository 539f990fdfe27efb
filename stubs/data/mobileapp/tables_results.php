{"TABLES":[
{"parent_id": "0", "title": "Georgia", "title_ge": "საქართველო", "mg": "2", "ms": "1", "mb": "0", "total": "3", "country_code": "GEO", "level": "1"},
{"parent_id": "0", "title": "Italy", "title_ge": "იტალია", "mg": "1", "ms": "0", "mb": "1", "total": "2", "country_code": "ITA", "level": "1"},
{"parent_id": "0", "title": "France", "title_ge": "საფრანგეთი", "mg": "0", "ms": "1", "mb": "1", "total": "2", "country_code": "FRA", "level": "1"},
{"parent_id": "1", "title": "Athletics", "title_ge": "მძლეოსნობა", "mg": "1", "ms": "1", "mb": "0", "total": "2", "country_code": "GEO", "level": "2"},
{"parent_id": "1", "title": "Judo", "title_ge": "ძიუდო", "mg": "1", "ms": "0", "mb": "0", "total": "1", "country_code": "GEO", "level": "2"},
{"parent_id": "2", "title": "Swimming", "title_ge": "ცურვა", "mg": "1", "ms": "0", "mb": "0", "total": "1", "country_code": "ITA", "level": "2"},
{"parent_id": "2", "title": "Judo", "title_ge": "ძიუდო", "mg": "0", "ms": "0", "mb": "1", "total": "1", "country_code": "ITA", "level": "2"},
{"parent_id": "3", "title": "Swimming", "title_ge": "ცურვა", "mg": "0", "ms": "1", "mb": "0", "total": "1", "country_code": "FRA", "level": "2"},
{"parent_id": "3", "title": "Athletics", "title_ge": "მძლეოსნობა", "mg": "0", "ms": "0", "mb": "1", "total": "1", "country_code": "FRA", "level": "2"},
{"parent_id": "4", "title": "100m", "title_ge": "100 მ", "mg": "1", "ms": "0", "mb": "0", "total": "1", "country_code": "GEO", "level": "3"},
{"parent_id": "4", "title": "200m", "title_ge": "200 მ", "mg": "0", "ms": "1", "mb": "0", "total": "1", "country_code": "GEO", "level": "3"},
{"parent_id": "5", "title": "-66 kg", "title_ge": "-66 კგ", "mg": "1", "ms": "0", "mb": "0", "total": "1", "country_code": "GEO", "level": "3"},
{"parent_id": "6", "title": "100m freestyle", "title_ge": "100 მ თავისუფალი სტილი", "mg": "1", "ms": "0", "mb": "0", "total": "1", "country_code": "ITA", "level": "3"},
{"parent_id": "7", "title": "-73 kg", "title_ge": "-73 კგ", "mg": "0", "ms": "0", "mb": "1", "total": "1", "country_code": "ITA", "level": "3"},
{"parent_id": "8", "title": "200m backstroke", "title_ge": "200 მ ზურგზე ცურვა", "mg": "0", "ms": "1", "mb": "0", "total": "1", "country_code": "FRA", "level": "3"},
{"parent_id": "9", "title": "200m", "title_ge": "200 მ", "mg": "0", "ms": "0", "mb": "1", "total": "1", "country_code": "FRA", "level": "3"}
]}
